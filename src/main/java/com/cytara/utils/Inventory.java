/*
 * Keeps listings and owned purchases in two maps keyed by product id, filled by the billing
 * helper; adding a second entry with the same id replaces the first.
 */
package com.cytara.utils;

import java.util.HashMap;
import java.util.Map;

/** The product listings and owned purchases that one query returned. */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<>();
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
    public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }
    void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }
    void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
