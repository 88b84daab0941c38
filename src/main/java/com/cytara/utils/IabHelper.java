/*
 * Binds to the store's billing service and talks to it through raw binder transactions: each
 * request is packed into a Parcel, and the reply is read back from its start. startSetup must
 * report success through its listener before call accepts any request, since call checks
 * isSetupDone first; dispose or a service disconnect closes that gate again. queryInventory
 * gathers owned purchases and then listings into an Inventory. launchPurchaseFlow stores the
 * request code, item type and listener that handleActivityResult later reads. consume returns the
 * service's code for a purchase token.
 */
package com.cytara.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service, which answers on the billing bind intent. Setup
 * binds to it; where the device has none, setup reports BILLING_UNAVAILABLE and every later call
 * fails, so nothing counts as bought. Calls are made on the service's binder, one request each. A
 * purchase runs in the store's own purchase screen, which the service hands out as its buy intent;
 * it is started for a result from the buying activity, whose onActivityResult hands that result
 * to handleActivityResult.
 */
public class IabHelper {
    /**
     * Response codes that the service places first in a reply or in a result intent;
     * getResponseDesc maps these six to text and anything else to "Unknown".
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    /**
     * A code of this helper's own, used for JSON that fails to parse and for a response code extra
     * of an unexpected type.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    /**
     * Keys looked up in the bundles and intent extras that the service returns.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    /**
     * startSetup also pins this intent to the store's package, so only that package's service is
     * resolved and bound.
     */
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    /**
     * Transaction codes passed to mService.transact; the parcel written for each code must match
     * the layout the service reads for it.
     */
    private static final int GET_SKU_DETAILS = 1, GET_PURCHASES = 2, GET_BUY_INTENT = 3, CONSUME = 4;

    /**
     * Called at most once per startSetup: with BILLING_UNAVAILABLE when no service resolves, or
     * with OK once connected; a bind that never connects never calls it.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * purchase is null when the returned purchase JSON fails to parse.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Holds the application context, so the service binding is not tied to any one activity.
     */
    Context mContext;
    /**
     * mDisposed is never cleared, so a disposed helper stays unusable even if a connection arrives
     * later.
     */
    boolean mSetupDone = false;
    boolean mDisposed = false;
    IBinder mService;
    ServiceConnection mServiceConn;
    /**
     * Set by launchPurchaseFlow and matched by handleActivityResult; a non-null mPurchaseListener
     * marks a flow waiting for its result.
     */
    int mRequestCode;
    String mPurchasingItemType;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The intent is resolved first, so a device without the service gets an immediate
     * BILLING_UNAVAILABLE instead of a bind attempt.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage("com.android.vending");
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            }
            return;
        }
        // Only the connection callback sets mService and mSetupDone, so setup completes
        // asynchronously after bindService returns.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = service;
                mSetupDone = true;
                if (listener != null) listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                mSetupDone = false;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running; the listener hears back only
        // through onServiceConnected.
        mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * A disconnect clears both mSetupDone and mService; mDisposed covers a helper disposed before
     * its connection arrived, when onServiceConnected would otherwise mark it ready.
     */
    public boolean isSetupDone() {
        return mSetupDone && !mDisposed && mService != null;
    }

    /**
     * Sends one request and returns the reply; the caller owns the returned parcel and must
     * recycle it. data is recycled here once the transaction is attempted, even if it throws. Flag
     * 0 makes transact wait for the reply.
     */
    private Parcel call(int code, Parcel data) throws IabException {
        if (!isSetupDone()) throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected.");
        Parcel reply = Parcel.obtain();
        try {
            mService.transact(code, data, reply, 0);
        } catch (RemoteException e) {
            // The reply never reaches the caller on this path, so it is recycled here.
            reply.recycle();
            throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Remote exception", e);
        } finally {
            data.recycle();
        }
        // Rewinds so the caller's reads start at the response code.
        reply.setDataPosition(0);
        return reply;
    }

    /** The owned purchases of that type, with the listings of the given products. */
    public Inventory queryInventory(String itemType, List<String> skus) throws IabException {
        // Two round trips in order, owned purchases and then listings; a non-OK code from either
        // throws with that code, and whatever was gathered is discarded.
        Inventory inventory = new Inventory();
        try {
            Parcel data = Parcel.obtain();
            data.writeString(itemType);
            Parcel reply = call(GET_PURCHASES, data);
            // Each reply is read as the response code followed by a list of JSON strings, both
            // before the parcel is recycled.
            int response = reply.readInt();
            ArrayList<String> purchases = reply.createStringArrayList();
            reply.recycle();
            if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error refreshing inventory (querying owned items).");
            // Purchases carry an empty signature and are keyed by productId, so two purchases of
            // one product leave only the last.
            for (String json : purchases) inventory.addPurchase(new Purchase(itemType, json, ""));

            data = Parcel.obtain();
            data.writeString(itemType);
            // The listing request carries the item type and then the product ids.
            data.writeStringList(skus);
            reply = call(GET_SKU_DETAILS, data);
            response = reply.readInt();
            ArrayList<String> details = reply.createStringArrayList();
            reply.recycle();
            if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error refreshing inventory (querying prices of items).");
            for (String json : details) inventory.addSkuDetails(new SkuDetails(itemType, json));
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    /**
     * Asks the store for the product's buy intent and starts it for a result from the activity.
     * The listener hears of a paid purchase from handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) throws IabException {
        // The buy request carries sku, item type and payload, in that order.
        Parcel data = Parcel.obtain();
        data.writeString(sku);
        data.writeString(itemType);
        data.writeString(payload);
        Parcel reply = call(GET_BUY_INTENT, data);
        int response = reply.readInt();
        // The bundle is read with this class's loader so that the PendingIntent inside it can be
        // unparceled.
        Bundle buyIntentBundle = reply.readBundle(getClass().getClassLoader());
        reply.recycle();
        PendingIntent buyIntent = buyIntentBundle == null ? null : (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
        // A missing bundle or buy intent fails the flow just as a non-OK code does, and nothing is
        // stored for handleActivityResult.
        if (response != BILLING_RESPONSE_RESULT_OK || buyIntent == null) {
            throw new IabException(response, "Unable to buy item");
        }
        // Stored only once a buy intent exists, so a failed request leaves an earlier flow's state
        // untouched.
        mRequestCode = requestCode;
        mPurchasingItemType = itemType;
        mPurchaseListener = listener;
        try {
            // The result returns to the activity's onActivityResult under requestCode; the empty
            // Intent and zero flags add nothing to the store's intent.
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Clearing the listener stops handleActivityResult from claiming a later result under
            // this request code.
            mPurchaseListener = null;
            throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent.", e);
        }
    }

    /**
     * A failure code comes back as an unsuccessful IabResult, not as an exception; only a missing
     * connection or a remote failure throws. The null message makes IabResult use the code's
     * description.
     */
    public IabResult consume(Purchase purchase) throws IabException {
        Parcel data = Parcel.obtain();
        data.writeString(purchase.getToken());
        Parcel reply = call(CONSUME, data);
        int response = reply.readInt();
        reply.recycle();
        return new IabResult(response, null);
    }

    /**
     * Returns true when the result belonged to the purchase flow that this helper started. A paid
     * purchase goes to the flow's listener; any other ending is left to the caller.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is taken and cleared before anything is parsed, so each flow is answered at
        // most once.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // Example: RESULT_OK with a RESPONSE_CODE extra of 1 fails the code test, so the listener
        // is not called, yet true is still returned.
        String json = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        if (resultCode == Activity.RESULT_OK && getResponseCodeFromIntent(data) == BILLING_RESPONSE_RESULT_OK && json != null) {
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(mPurchasingItemType, json, ""));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /**
     * No intent, no extras or no RESPONSE_CODE all count as OK; an Integer or Long is returned as
     * an int (a Long of 7 gives 7), and any other type gives IABHELPER_BAD_RESPONSE.
     */
    public int getResponseCodeFromIntent(Intent intent) {
        Object o = intent == null ? null : intent.getExtras() == null ? null : intent.getExtras().get(RESPONSE_CODE);
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) ((Long) o).longValue();
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * Marks the helper disposed first, so isSetupDone fails at once; it unbinds only while a
     * connection is held, and clears mService either way.
     */
    public void dispose() {
        mDisposed = true;
        mSetupDone = false;
        if (mServiceConn != null && mService != null) {
            mContext.unbindService(mServiceConn);
        }
        mService = null;
    }

    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "Item unavailable";
            case BILLING_RESPONSE_RESULT_ERROR: return "Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "Item Already Owned";
            default: return "Unknown";
        }
    }
}
