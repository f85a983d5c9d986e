/*
 * Stand-in for the in-app billing helper's Inventory: the owned purchases, by SKU.
 */
package com.evrerio.leoking.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
