/*
 * Parses the purchase JSON once in the constructor and keeps the raw text. A malformed string
 * throws JSONException, while a missing field leaves an empty string or zero.
 */
package com.cytara.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the billing service reports it, read from its JSON. */
public class Purchase {
    String mOrderId;
    String mSku;
    long mPurchaseTime;
    String mToken;
    String mOriginalJson;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        // The token comes from "token", else from "purchaseToken", else is empty.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public String getToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }
}
