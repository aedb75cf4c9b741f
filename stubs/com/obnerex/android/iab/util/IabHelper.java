package com.obnerex.android.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the in-app billing helper, as Google Play billing can't be had here. It answers
 * unpaid: a purchase fails and nothing is owned. Only a test's own call to setPaid(true) lets a
 * purchase succeed; the purchase is then owned, and later inventory queries list it.
 */
public class IabHelper {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    private static boolean sPaid;
    private static Inventory sOwned = new Inventory();

    private Integer mPurchaseRequestCode;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: lets purchases succeed, or makes the stand-in unpaid again and forgets what
     * was owned.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
        if (!paid) {
            sOwned = new Inventory();
        }
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(RESULT_OK));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(RESULT_OK), sOwned);
    }

    /**
     * Ends within the call. A real purchase flow opens the Play purchase screen and finishes
     * through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String developerPayload) {
        mPurchaseRequestCode = requestCode;
        if (!sPaid) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_USER_CANCELED), null);
            return;
        }
        Purchase purchase = new Purchase(sku, developerPayload);
        sOwned.addPurchase(purchase);
        listener.onIabPurchaseFinished(new IabResult(RESULT_OK), purchase);
    }

    /**
     * Returns whether the result belongs to the purchase flow started last; that flow has
     * already ended here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mPurchaseRequestCode != null && mPurchaseRequestCode == requestCode;
    }

    public void dispose() {
        mPurchaseRequestCode = null;
    }
}
