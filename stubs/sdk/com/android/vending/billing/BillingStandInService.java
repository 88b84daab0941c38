/*
 * Stand-in for the store's in-app billing service (Play's, which can't be had here). It answers on
 * the billing bind intent with the small binder protocol that com.cytara.utils.IabHelper speaks:
 * product listings with prices from its own list, no owned purchases, and for a purchase the buy
 * intent of its own purchase screen (BillingStandInPurchaseActivity), where every purchase ends
 * unpaid (cancelled by the user). It never sells; purchaseOutcome is the one place that decides,
 * and only a test may override it.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingStandInService extends Service {
    public static final int GET_SKU_DETAILS = 1, GET_PURCHASES = 2, GET_BUY_INTENT = 3, CONSUME = 4;
    public static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_ITEM_UNAVAILABLE = 4, RESULT_ITEM_NOT_OWNED = 8;

    /** sku, type, price in micros, currency, title */
    private static final Object[][] PRODUCTS = {
            {"hms001", "subs", 79_000_000L, "DKK", "Monthly subscription"},
            {"hms002", "subs", 599_000_000L, "DKK", "Yearly subscription"},
            {"hms005", "subs", 399_000_000L, "DKK", "Yearly subscription, one person"},
            {"hmp002", "inapp", 29_000_000L, "DKK", "One session"},
    };

    private final List<String> owned = new ArrayList<>();
    /** Purchases started on the purchase screen and not yet ended, by their buy number: sku, type, payload. */
    private final Map<Integer, String[]> buying = new HashMap<>();
    private int nextBuy = 1;
    private static BillingStandInService running;

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    /** Ends a purchase that the screen's buyer confirmed: the purchase's JSON when it is paid, else null. */
    static String settle(int buy) {
        String[] item = running == null ? null : running.buying.remove(buy);
        if (item == null) return null;
        String purchase = running.purchaseOutcome(item[0], item[1], item[2]);
        if (purchase != null) running.owned.add(purchase);
        return purchase;
    }

    static String listing(Object[] product) throws JSONException {
        long micros = (Long) product[2];
        return new JSONObject().put("productId", product[0]).put("type", product[1])
                .put("price", String.format(java.util.Locale.US, "%s %.2f", product[3], micros / 1_000_000.0))
                .put("price_amount_micros", micros).put("price_currency_code", product[3]).put("title", product[4]).toString();
    }

    /** The purchase that a buy ends in, as its JSON, or null when it ends unpaid. */
    protected String purchaseOutcome(String sku, String type, String payload) {
        return null;
    }

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                switch (code) {
                    case GET_SKU_DETAILS: {
                        String type = data.readString();
                        List<String> skus = data.createStringArrayList();
                        ArrayList<String> details = new ArrayList<>();
                        for (Object[] product : PRODUCTS) {
                            if (product[1].equals(type) && skus.contains(product[0])) details.add(listing(product));
                        }
                        reply.writeInt(RESULT_OK);
                        reply.writeStringList(details);
                        return true;
                    }
                    case GET_PURCHASES:
                        data.readString();
                        reply.writeInt(RESULT_OK);
                        reply.writeStringList(owned);
                        return true;
                    case GET_BUY_INTENT: {
                        String sku = data.readString(), type = data.readString(), payload = data.readString();
                        Object[] product = null;
                        for (Object[] listed : PRODUCTS) {
                            if (listed[0].equals(sku) && listed[1].equals(type)) product = listed;
                        }
                        Bundle answer = new Bundle();
                        if (product == null) {
                            reply.writeInt(RESULT_ITEM_UNAVAILABLE);
                        } else {
                            int buy = nextBuy++;
                            buying.put(buy, new String[] {sku, type, payload});
                            Intent screen = new Intent(BillingStandInService.this, BillingStandInPurchaseActivity.class)
                                    .putExtra(BillingStandInPurchaseActivity.EXTRA_BUY, buy)
                                    .putExtra(BillingStandInPurchaseActivity.EXTRA_LISTING, listing(product));
                            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingStandInService.this, buy, screen,
                                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
                            reply.writeInt(RESULT_OK);
                        }
                        reply.writeBundle(answer);
                        return true;
                    }
                    case CONSUME: {
                        String token = data.readString();
                        boolean removed = false;
                        for (String purchase : new ArrayList<>(owned)) {
                            if (token.equals(new JSONObject(purchase).optString("purchaseToken"))) removed = owned.remove(purchase);
                        }
                        reply.writeInt(removed ? RESULT_OK : RESULT_ITEM_NOT_OWNED);
                        return true;
                    }
                    default:
                        return false;
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
