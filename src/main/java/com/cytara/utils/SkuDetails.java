/*
 * Parses a listing's JSON in the constructor, throwing JSONException only when the text is not a
 * JSON object; absent fields give empty strings or zero.
 */
package com.cytara.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's listing (price, currency, title) as the billing service reports it. */
public class SkuDetails {
    String mSku;
    String mPrice;
    long mPriceAmountMicros;
    String mPriceCurrencyCode;
    String mJson;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        // Micros are millionths of the currency unit, so 1990000 stands for 1.99.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
    public long getPriceAmountMicros() { return mPriceAmountMicros; }
    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
}
