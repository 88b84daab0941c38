/*
 * Callback for the outcome of consuming a purchase: success with item and purchase, or failure.
 */
package eu.gartato.android.inapphelper;

import com.cytara.utils.Purchase;

public interface ConsumeListener {
    public void onConsumeSuccess(String purchasedItem, Purchase purchase);
    public void onConsumeFailed();
}
