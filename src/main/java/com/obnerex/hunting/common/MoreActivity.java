package com.obnerex.hunting.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.obnerex.android.iab.util.Base64;
import com.obnerex.android.iab.util.IabHelper;
import com.obnerex.android.iab.util.IabResult;
import com.obnerex.android.iab.util.Inventory;
import com.obnerex.android.iab.util.Purchase;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class MoreActivity extends Activity
        implements IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener {
    /**
     * Shared-preferences key for the flag written by setRemoveAdsPurchased.
     */
    private static final String REMOVE_ADS_PURCHASED = "remove_ads_purchased";

    static final String LOG_TAG = "MoreActivity";
    static final boolean DEBUG = true;

    private static final String PARSE_ATTR_APP_NAME = "appName";
    private static final String PARSE_ATTR_APP_PACKAGE_NAME = "appPackageName";
    private static final String PARSE_ATTR_EMAILS = "emails";
    private static final String PARSE_CLASS_PURCHASE = "Purchase";
    private static final String PARSE_ATTR_DEVELOPER_PAYLOAD = "developerPayload";
    private static final String REQUIRED_ACCOUNT_TYPE = "com.google";

    /** Preference key to store if the purchase is considered phoney. */
    private static final String PREF_PHONEY_PURCHASE = "PREF_PHONEY_PURCHASE";

    private Random mRandom;
    private String mDeveloperPayload;
    private int mRequestCode;
    private String mSkuRemoveAds;

    // Some more constants and objects required for handling the IAB purchase.
    private boolean mIabAvailable;
    private IabHelper mIabHelper;
    private LinearLayout container;
    private boolean mPhoneyPurchase;
    private boolean mRemoveAdsPurchased;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        findViewById(R.id.button_remove_ads).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    proceedWithRemoveAdsIab();
                }
            });

        container = (LinearLayout) findViewById(R.id.container_for_apps);
        // Read from preferences before any server check. It stays true until a check in
        // doRandomParsePurchaseCheck clears it.
        mPhoneyPurchase = isPhoneyPurchase();

        // Add the other apps into the container, skipping this app itself.
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String appPackageName = "com.obnerex.dhcf";
        if (!packageName.equals(appPackageName)) {
            addApp("Duck Hunting Calls", R.drawable.duck, appPackageName);
        }
        appPackageName = "com.obnerex.ghcf";
        if (!packageName.equals(appPackageName)) {
            addApp("Goose Hunting Calls", R.drawable.goose, appPackageName);
        }
        appPackageName = "com.obnerex.thcf";
        if (!packageName.equals(appPackageName)) {
            addApp("Turkey Hunting Calls", R.drawable.turkey, appPackageName);
        }
        appPackageName = "com.obnerex.chcf";
        if (!packageName.equals(appPackageName)) {
            addApp("Coyote Hunting Calls", R.drawable.coyote, appPackageName);
        }
        appPackageName = "com.obnerex.whcf";
        if (!packageName.equals(appPackageName)) {
            addApp("Whitetail Hunting Calls", R.drawable.whitetail, appPackageName);
        }
        appPackageName = "com.obnerex.ehcf";
        if (!packageName.equals(appPackageName)) {
            addApp("Elk Hunting Calls", R.drawable.elk, appPackageName);
        }
        appPackageName = "com.obnerex.mhcf";
        if (!packageName.equals(appPackageName)) {
            addApp("Moose Hunting Calls", R.drawable.moose, appPackageName);
        }

        // Used both for request codes and for developer payload bytes.
        mRandom = new SecureRandom();

        // Initialize IABs
        mSkuRemoveAds = getString(R.string.sku_remove_ads);
        String base64EncodedLicenseKey = getString(R.string.google_play_license_key);
        mIabHelper = new IabHelper(this, base64EncodedLicenseKey);
        // Setup completes asynchronously. The inventory is queried only once setup reports
        // success, and mIabAvailable records that outcome.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                mIabAvailable = result.isSuccess();
                if (mIabAvailable) {
                    // Look up existing purchases.
                    mIabHelper.queryInventoryAsync(MoreActivity.this);
                }

                if (DEBUG) {
                    Log.d(LOG_TAG, (mIabAvailable) ? "Hurray! IAB Available." : "IAB Unavailable.");
                }
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIabHelper != null) {
            mIabHelper.dispose();
        }
        mIabHelper = null;
    }

    /**
     * Adds the app icon & description into this layout's container LinearLayout elem with the
     * supplied values.
     * 
     * @param appPackageName
     *            package name of the app to add under the elem
     */
    private void addApp(String appName, int imageId, final String appPackageName) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so layout params from the item's root are not applied until
        // addView.
        View view = inflater.inflate(R.layout.other_app, null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName))
                        );
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName))
                        );
                }
            }
        });

        TextView tv = (TextView) view.findViewById(R.id.textview_app_name);
        tv.setText(appName);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setBackgroundResource(imageId);
        container.addView(view);
    }

    /**
     * Initiates the remove ads IAB purchase flow.
     */
    private void proceedWithRemoveAdsIab() {
        // Generate a new request code to start a different flow everytime.
        // Also ensure that it is less than 2^16 bits.
        mRequestCode = mRandom.nextInt(10001);

        // Generate a dummy base64 encoded developer payload that we use for verifying it when we
        // check for the purchase on Parse.com.
        byte[] randomBytes = new byte[64];
        mRandom.nextBytes(randomBytes);
        mDeveloperPayload = Base64.encode(randomBytes);
        mIabHelper.launchPurchaseFlow(MoreActivity.this, mSkuRemoveAds, mRequestCode
            , MoreActivity.this, mDeveloperPayload);
    }

    /** {@inheritDoc} */
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isSuccess()) {
            boolean hasPurchase = inv.hasPurchase(mSkuRemoveAds);
            if (DEBUG) {
                Log.i(LOG_TAG, "onQueryInventoryFinished: " + "hasPurchase[" + hasPurchase + "] sku details[" + inv.getSkuDetails(mSkuRemoveAds) + "]");
            }
            if (hasPurchase) {
                Purchase purchase = inv.getPurchase(mSkuRemoveAds);
                if (DEBUG) {
                    Log.i(LOG_TAG, "onQueryInventoryFinished: " + "urchase[" + purchase.toString() + "] isPhoneyPurchase()[" + isPhoneyPurchase() + "]");
                }

                // Occasionally verify the purchase against Parse.com.
                doRandomParsePurchaseCheck(purchase.getDeveloperPayload());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // The purchase is accepted only when both the SKU and the payload generated in this
        // activity instance match. After a recreation mDeveloperPayload is null and the purchase
        // is ignored.
        if (result.isSuccess()) {
            if (DEBUG) {
                Log.i(LOG_TAG, "onQueryInventoryFinished: " + "purchase[" + purchase + "] sku[" + purchase.getSku() + "] isPhoneyPurchase()[" + isPhoneyPurchase() + "]");
            }
            // Once purchase has succeeded save this info to Parse.com.
            if (mSkuRemoveAds.equals(purchase.getSku()) && mDeveloperPayload != null
                    && mDeveloperPayload.equals(purchase.getDeveloperPayload())) {
                setRemoveAdsPurchased(true);
                findViewById(R.id.button_remove_ads).setVisibility(View.GONE);
                // The saved object carries the payload that doRandomParsePurchaseCheck later
                // queries by.
                constructPurchaseParseObject().saveInBackground();
                Toast.makeText(this, "Yay! No more ads :)", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Marks ads as removed and hides the remove ads button if the purchase is not phoney.
     */
    private void removeAdsIfValidPurchase() {
        if (DEBUG) {
            Log.i(LOG_TAG, "removeAdsIfValidPurchase: " + "mPhoneyPurchase[" + mPhoneyPurchase + "]");
        }

        // Handle further actions with ads depending on whether
        // a valid purchase exists or not.
        if (!mPhoneyPurchase) {
            setRemoveAdsPurchased(true);
            findViewById(R.id.button_remove_ads).setVisibility(View.GONE);
        }
    }

    /**
     * Sets a shared preference to tell if the remove ads purchase was made.
     * 
     * @param purchased
     *            <code>true</code> if remove ads was purchased; <code>false</code>
     *            otherwise
     */
    private void setRemoveAdsPurchased(boolean purchased) {
        if (DEBUG) {
            Log.i(LOG_TAG, "setRemoveAdsPurchased: " + "fired with arg[" + purchased + "]");
        }
        mRemoveAdsPurchased = purchased;
        Context context = getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(REMOVE_ADS_PURCHASED, purchased);
        // apply writes asynchronously. The field is updated at once, and the preference is updated
        // later.
        editor.apply();
    }

    /**
     * Checks the user email address against Parse.com to really check if the user has really
     * purchased with that email id.
     * 
     * @param developerPayload
     *            purchase payload to be validated on Parse.com <em>anonymously</em> with <em>no value</em> addition
     */
    private void doRandomParsePurchaseCheck(String developerPayload) {
        // The remainder is zero for about one call in six, so most inventory results trigger no
        // server query.
        if (mRandom.nextInt() % 6 == 0) {
            ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(PARSE_CLASS_PURCHASE);
            query.whereEqualTo(PARSE_ATTR_DEVELOPER_PAYLOAD, developerPayload);
            // We need only one attribute for the record.
            query.selectKeys(Arrays.asList(new String[] { PARSE_ATTR_EMAILS }));
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> parseObjects, ParseException parseException) {
                    // An empty result or an error leaves mPhoneyPurchase and its stored value
                    // untouched.
                    if (parseException == null && parseObjects.size() > 0) {
                        boolean validPurchase = isValidPurchase(parseObjects);
                        // The field and the preference are set together, so isPhoneyPurchase
                        // returns the same value on the next launch.
                        mPhoneyPurchase = !validPurchase;
                        setPhoneyPurchase(mPhoneyPurchase);
                        if (DEBUG) {
                            Log.i(LOG_TAG, "done " + "mPhoneyPurchase["
                                    + mPhoneyPurchase + "] mSkuRemoveAds["
                                    + mSkuRemoveAds + "]");
                        }
                        removeAdsIfValidPurchase();
                    }
                }
            });
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling.
        if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Not handled by the IAB helper.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Parse.com helpers.

    /**
     * Constructs the purchase parse object based on the package for which Remove Ads purchase was
     * initiated with.
     * 
     * @return the Parse object of the app
     */
    private ParseObject constructPurchaseParseObject() {
        ApplicationInfo applicationInfo = getApplicationInfo();
        ParseObject parseObject = new ParseObject(PARSE_CLASS_PURCHASE);
        // Stores every Google account name on the device, matching what isValidPurchase compares
        // against.
        parseObject.addAll(PARSE_ATTR_EMAILS, getGoogleAccounts());
        parseObject.put(PARSE_ATTR_APP_PACKAGE_NAME, applicationInfo.packageName);
        parseObject.put(PARSE_ATTR_APP_NAME, applicationInfo.loadLabel(getPackageManager())
            .toString());
        // The payload is only set during a purchase launched in this instance. Without it, the
        // object cannot be found by payload.
        if (mDeveloperPayload != null) {
            parseObject.put(PARSE_ATTR_DEVELOPER_PAYLOAD, mDeveloperPayload);
        }
        return parseObject;
    }

    /**
     * Checks of purchase is valid based on email address.
     * 
     * @param parseObjects
     *            list of parse object to check in
     * @return <code>true</code> if purcahse is valid; <code>false</code>
     *         otherwise
     */
    private boolean isValidPurchase(List<ParseObject> parseObjects) {
        boolean validPurchase = false;
        List<String> userGoogleAccounts = getGoogleAccounts();

        for (ParseObject parseObject : parseObjects) {
            // Assumes every returned object has the emails field. A missing field would make
            // emailSet null.
            Collection<String> emailSet = (Collection<String>) parseObject.get(PARSE_ATTR_EMAILS);

            if (DEBUG) {
                Log.d(LOG_TAG, emailSet.toString());
            }

            // If any account exists in the email allow removal of ads.
            for (String account : userGoogleAccounts) {
                if (emailSet.contains(account)) {
                    validPurchase = true;
                    break;
                }
            }
            // Successful purchase obtained. Hence quit loop.
            if (validPurchase) {
                break;
            }
        }

        return validPurchase;
    }

    /**
     * Sets a shared preference to tell if user purchase was declared phoney or not.
     * 
     * @param phoneyPurchase
     *            <code>true</code> if the purchase is phoney; <code>false</code>
     *            otherwise
     */
    private void setPhoneyPurchase(boolean phoneyPurchase) {
        Context context = getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_PHONEY_PURCHASE, phoneyPurchase);
        editor.apply();
    }

    /**
     * Returns all Google accounts found on this device interested in a list of <code>String</code>.
     * 
     * @return list of google accounts
     */
    private List<String> getGoogleAccounts() {
        List<String> emails = new ArrayList<String>();
        AccountManager accountManager = AccountManager.get(this);
        for (Account account : accountManager.getAccounts()) {
            // Only accounts of type "com.google" count. Other account types are skipped.
            if (REQUIRED_ACCOUNT_TYPE.equals(account.type)) {
                emails.add(account.name);
            }
        }
        return emails;
    }

    /**
     * Checks this user has purchased app through correct (?) means. However, there is no
     * comprehensive way to validate this on the client side.
     * 
     * @return <code>true</code> if this user is a phoney; <code>false</code>
     *         otherwise
     */
    private boolean isPhoneyPurchase() {
        Context context = getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the key was never written.
        return prefs.getBoolean(PREF_PHONEY_PURCHASE, true);
    }
}
