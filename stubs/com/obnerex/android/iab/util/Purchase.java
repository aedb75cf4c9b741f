/*
 * Keeps just the SKU and developer payload given at purchase.
 */
package com.obnerex.android.iab.util;

/**
 * Stand-in for a purchase made through the billing stand-in (see IabHelper).
 */
public class Purchase {
    private final String mSku;
    private final String mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "Purchase [sku=" + mSku + ", developerPayload=" + mDeveloperPayload + "]";
    }
}
