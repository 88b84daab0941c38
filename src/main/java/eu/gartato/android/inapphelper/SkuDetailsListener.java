/*
 * Callback with one method for each kind of fetched SKU details: general, year, month and single
 * user.
 */
package eu.gartato.android.inapphelper;

import com.cytara.utils.SkuDetails;

public interface SkuDetailsListener {
    void onFetchSkuDetails(SkuDetails skuDetails);
    void onFetchYearSkuDetails(SkuDetails yearSkuDetails);
    void onFetchMonthSkuDetails(SkuDetails monthSkuDetails);
    void onFetchSingleUserSkuDetails(SkuDetails singleUserSkuDetails);

}
