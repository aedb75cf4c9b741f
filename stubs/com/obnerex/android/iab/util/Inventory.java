package com.obnerex.android.iab.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the owned purchases of the device's store account (see IabHelper). It has no
 * store listings, so no SKU has details.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public Object getSkuDetails(String sku) {
        return null;
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }
}
