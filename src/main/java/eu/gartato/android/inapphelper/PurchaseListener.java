/*
 * Callback for a purchase flow: a start notice, an end-of-tasks notice, then success with item and
 * purchase, or failure.
 */
package eu.gartato.android.inapphelper;

import com.cytara.utils.Purchase;

public interface PurchaseListener {

    public void onPurchaseStart();

    public void onPurchaseEndTasks();

    public void onPurchaseSuccess(String purchasedItem, Purchase purchase, boolean isFetchInstance);

    void onPurchaseFailed(String message, Purchase purchase);
}
