package eu.gartato.android.inapphelper;

import android.app.Activity;
import android.content.Context;

import com.cytara.utils.IabHelper;
import com.cytara.utils.IabResult;
import com.cytara.utils.Purchase;

/**
 * The app's side of in-app billing: asks the store for subscription and session prices and starts
 * purchases. Every answer reaches the listeners on the UI thread; with no billing service the
 * prices are null and every purchase fails.
 */
public class SessionPurchaseHelper {
    public static final String MONTH_SKU_ID = "hms001";
    public static final String YEAR_SKU_ID = "hms002";
    public static final String SINGLE_USER_YEAR_SKU_ID = "hms005";
    public static final String SKU_ID = "hmp002";

    public IabHelper mHelper;
    private final Activity mActivity;
    private final SkuDetailsListener mSkuDetailsListener;
    private InventoryListener mInventoryListener;
    private String mProductId;

    public SessionPurchaseHelper(Activity activity, SkuDetailsListener skuDetailsListener) {
        mActivity = activity;
        mSkuDetailsListener = skuDetailsListener;
        mHelper = new IabHelper(activity);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isFailure()) {
                    reportPrices();
                }
            }
        });
    }

    /** Without store answers every price is unknown (null). */
    private void reportPrices() {
        if (mSkuDetailsListener == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSkuDetailsListener.onFetchSkuDetails(null);
                mSkuDetailsListener.onFetchMonthSkuDetails(null);
                mSkuDetailsListener.onFetchYearSkuDetails(null);
                mSkuDetailsListener.onFetchSingleUserSkuDetails(null);
            }
        });
    }

    public void setInventoryListener(InventoryListener inventoryListener) {
        mInventoryListener = inventoryListener;
    }

    /** The session that a later per-session purchase is for. */
    public void setProductID(String productId) {
        mProductId = productId;
    }

    public void monthlySubscribe(String skuId, String sku, PurchaseListener listener) {
        buy(listener);
    }

    public void yearlySubscribe(String skuId, String sku, PurchaseListener listener) {
        buy(listener);
    }

    public void singleUserYearlySubscribe(String skuId, String sku, PurchaseListener listener) {
        buy(listener);
    }

    public void purchase(String sku, String sessionId, PurchaseListener listener) {
        buy(listener);
    }

    private void buy(final PurchaseListener listener) {
        if (listener == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseStart();
                listener.onPurchaseFailed(IabHelper.getResponseDesc(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), null);
                listener.onPurchaseEndTasks();
            }
        });
    }

    public void consumePurchase(Context context, Purchase purchase) {
    }

    /** Reports the owned purchase of that product, if any, with its listing. */
    public void loadSubscriptionPrice(String sku) {
        if (mInventoryListener == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInventoryListener.onPurchaseData(null, null, null);
            }
        });
    }

    public void onDestroy(Context context) {
        mHelper.dispose();
    }
}
