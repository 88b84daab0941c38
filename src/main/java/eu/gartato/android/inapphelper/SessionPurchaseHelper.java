/*
 * Wraps an IabHelper for one activity. Setup starts in the constructor, and its result triggers a
 * single price report to the details listener. Every purchase method goes through buy and differs
 * only in product type and payload. A per-session purchase is also saved in the SessionManager
 * preference list before its success is reported. onDestroy disposes the helper.
 */
package eu.gartato.android.inapphelper;

import android.app.Activity;
import android.content.Context;

import com.cytara.utils.IabException;
import com.cytara.utils.IabHelper;
import com.cytara.utils.IabResult;
import com.cytara.utils.Inventory;
import com.cytara.utils.Purchase;

import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's side of in-app billing: asks the store for subscription and session prices and makes
 * purchases through IabHelper. Every answer reaches the listeners on the UI thread; with no
 * billing service the prices are null and every purchase fails. A purchase that reaches the
 * store's screen ends in the activity's onActivityResult.
 */
public class SessionPurchaseHelper {
    public static final String MONTH_SKU_ID = "hms001";
    public static final String YEAR_SKU_ID = "hms002";
    public static final String SINGLE_USER_YEAR_SKU_ID = "hms005";
    public static final String SKU_ID = "hmp002";
    /** The request code of the store's purchase screen. */
    public static final int PURCHASE_REQUEST = 10001;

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
                // A failed setup still reports, with every listing null, so the listener hears
                // back either way.
                reportPrices(result.isSuccess());
            }
        });
    }

    /** Reports each product's listing; without store answers every one is unknown (null). */
    private void reportPrices(boolean connected) {
        // Without a listener no store query is made at all.
        if (mSkuDetailsListener == null) return;
        Inventory subscriptions = null, sessions = null;
        if (connected) {
            try {
                // Subscriptions and the session product are different item types, so two queries
                // are needed; if the second throws, the subscription listings from the first are
                // still reported.
                subscriptions = mHelper.queryInventory(IabHelper.ITEM_TYPE_SUBS, Arrays.asList(MONTH_SKU_ID, YEAR_SKU_ID, SINGLE_USER_YEAR_SKU_ID));
                sessions = mHelper.queryInventory(IabHelper.ITEM_TYPE_INAPP, Arrays.asList(SKU_ID));
            } catch (IabException e) {
                e.printStackTrace();
            }
        }
        // Copies that never change, as the anonymous Runnable can capture only effectively final
        // locals.
        final Inventory subs = subscriptions, inapp = sessions;
        // The listener is called in this fixed order: session product, month, year, single-user
        // year.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSkuDetailsListener.onFetchSkuDetails(inapp == null ? null : inapp.getSkuDetails(SKU_ID));
                mSkuDetailsListener.onFetchMonthSkuDetails(subs == null ? null : subs.getSkuDetails(MONTH_SKU_ID));
                mSkuDetailsListener.onFetchYearSkuDetails(subs == null ? null : subs.getSkuDetails(YEAR_SKU_ID));
                mSkuDetailsListener.onFetchSingleUserSkuDetails(subs == null ? null : subs.getSkuDetails(SINGLE_USER_YEAR_SKU_ID));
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

    /**
     * The three subscribe methods do the same thing; skuId is the product bought and sku travels
     * as the purchase payload.
     */
    public void monthlySubscribe(String skuId, String sku, PurchaseListener listener) {
        buy(skuId, IabHelper.ITEM_TYPE_SUBS, sku, listener);
    }

    public void yearlySubscribe(String skuId, String sku, PurchaseListener listener) {
        buy(skuId, IabHelper.ITEM_TYPE_SUBS, sku, listener);
    }

    public void singleUserYearlySubscribe(String skuId, String sku, PurchaseListener listener) {
        buy(skuId, IabHelper.ITEM_TYPE_SUBS, sku, listener);
    }

    /**
     * sessionId becomes the payload; it is stored with the purchase and reported back on success
     * in place of the product id.
     */
    public void purchase(String sku, String sessionId, PurchaseListener listener) {
        buy(sku, IabHelper.ITEM_TYPE_INAPP, sessionId, listener);
    }

    /** Starts the store's purchase screen; a paid purchase is reported from handleActivityResult. */
    private void buy(final String sku, final String itemType, final String payload, final PurchaseListener listener) {
        // With no listener nothing is launched, and onPurchaseStart is not called either.
        if (listener == null) return;
        listener.onPurchaseStart();
        try {
            mHelper.launchPurchaseFlow(mActivity, sku, itemType, PURCHASE_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    // Success needs both a successful result and a non-null purchase; anything
                    // else goes to onPurchaseFailed with the result's message.
                    if (result.isSuccess() && purchase != null) {
                        if (IabHelper.ITEM_TYPE_INAPP.equals(itemType)) {
                            rememberSessionPurchase(purchase, payload);
                        }
                        // The id reported is the session id for a session purchase and the product
                        // id for a subscription; the last argument is always false here.
                        listener.onPurchaseSuccess(IabHelper.ITEM_TYPE_INAPP.equals(itemType) ? payload : sku, purchase, false);
                    } else {
                        listener.onPurchaseFailed(result.getMessage(), null);
                    }
                    // onPurchaseEndTasks follows every outcome, pairing with the onPurchaseStart
                    // call made before launch.
                    listener.onPurchaseEndTasks();
                }
            }, payload);
        } catch (IabException e) {
            // A launch that throws reports the failure and the end tasks at once, using the same
            // pair of calls as the callback.
            listener.onPurchaseFailed(e.getResult().getMessage(), null);
            listener.onPurchaseEndTasks();
        }
    }

    /** Keeps a bought session's purchase until it is recorded, as CommonHelper.isSessionPurchased reads it. */
    private void rememberSessionPurchase(Purchase purchase, String sessionId) {
        // Read, add, write back: the stored list grows by one entry for each bought session.
        ArrayList<String> stored = SessionManager.getPurchasedSessionArrayPref(mActivity);
        // The entry has five fields joined by " : ": product id, token, order id, purchase JSON
        // and session id; e.g. product A, token T, order O, JSON J and session 7 give "A : T : O :
        // J : 7".
        stored.add(purchase.getSku() + " : " + purchase.getToken() + " : " + purchase.getOrderId() + " : " + purchase.getOriginalJson() + " : " + sessionId);
        SessionManager.setPurchasedSessionPref(mActivity, stored);
    }

    public void consumePurchase(Context context, Purchase purchase) {
        try {
            // Consuming lets the same product be bought again; a failure is only logged, and the
            // caller is not told. context is not used.
            mHelper.consume(purchase);
        } catch (IabException e) {
            e.printStackTrace();
        }
    }

    /** Reports the owned purchase of that product, if any, with its listing. */
    public void loadSubscriptionPrice(final String sku) {
        // Without an inventory listener nothing is queried.
        if (mInventoryListener == null) return;
        Inventory inventory = null;
        try {
            // The query runs on the calling thread and only the report goes to the UI thread; on
            // failure the purchase, inventory and listing are all reported as null.
            inventory = mHelper.queryInventory(IabHelper.ITEM_TYPE_SUBS, Arrays.asList(sku));
        } catch (IabException e) {
            e.printStackTrace();
        }
        final Inventory found = inventory;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInventoryListener.onPurchaseData(found == null ? null : found.getPurchase(sku), found, found == null ? null : found.getSkuDetails(sku));
            }
        });
    }

    /** The user's subscription that the store reports as owned, or null. */
    public Purchase ownedSubscription() {
        try {
            Inventory inventory = mHelper.queryInventory(IabHelper.ITEM_TYPE_SUBS, Arrays.asList(MONTH_SKU_ID, YEAR_SKU_ID, SINGLE_USER_YEAR_SKU_ID));
            // The products are checked in a fixed order, so month wins over year and year over
            // single-user when several are owned.
            for (String sku : Arrays.asList(MONTH_SKU_ID, YEAR_SKU_ID, SINGLE_USER_YEAR_SKU_ID)) {
                if (inventory.hasPurchase(sku)) return inventory.getPurchase(sku);
            }
        } catch (IabException e) {
            e.printStackTrace();
        }
        // Null both when none is owned and when the query throws.
        return null;
    }

    /**
     * context is not used; only the helper is disposed.
     */
    public void onDestroy(Context context) {
        mHelper.dispose();
    }
}
