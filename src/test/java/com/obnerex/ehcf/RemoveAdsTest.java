package com.obnerex.ehcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.obnerex.android.iab.util.IabHelper;
import com.obnerex.hunting.common.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.security.Provider;
import java.security.SecureRandomSpi;
import java.security.Security;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Runs against the Parse server that parse-server/start.sh starts on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    private final String mAccount = "hunter" + System.nanoTime() + "@example.com";
    private SharedPreferences mPreferences;

    /** Draws 0 for every int, so MoreActivity's one-in-six check always runs; payloads stay random. */
    public static class ZeroIntRandom extends SecureRandomSpi {
        /**
         * Supplies the bytes of every request that is not an int draw.
         */
        private final Random mRandom = new Random();

        @Override
        protected void engineSetSeed(byte[] seed) {
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            // A request of four bytes is taken as an int draw, since SecureRandom builds nextInt
            // from four bytes. All zeros make nextInt(6) return 0. Other lengths, such as payload
            // bytes, stay random.
            if (bytes.length == Integer.BYTES) {
                Arrays.fill(bytes, (byte) 0);
            } else {
                mRandom.nextBytes(bytes);
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int length) {
            return new byte[length];
        }
    }

    @Before
    public void setUp() {
        IabHelper.setPaid(false);
        addAccount(mAccount);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        IabHelper.setPaid(false);
        // Removes the provider that reopenWithCertainCheck may have added, so later tests get the
        // platform SecureRandom. Removing a name that is not installed does nothing.
        Security.removeProvider("ZeroIntRandom");
    }

    private static void addAccount(String name) {
        // Registers a Google account on the shadow AccountManager. Its name is the email that a
        // purchase is saved with.
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
            .addAccount(new Account(name, "com.google"));
    }

    private static Activity clickRemoveAds() throws Exception {
        Activity more = MainActivityTest.openTab("More").get();
        more.findViewById(R.id.button_remove_ads).performClick();
        return more;
    }

    /** Waits for the Purchase object that the paid purchase saves in the background. */
    private List<ParseObject> savedPurchases() throws ParseException, InterruptedException {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Purchase")
            .whereContainsAll("emails", Arrays.asList(mAccount));
        List<ParseObject> purchases = query.find();
        // The save runs in the background, so this polls up to 100 times, 100 ms apart, about ten
        // seconds in all. If the list is still empty after that, it is returned as it is.
        for (int attempt = 0; purchases.isEmpty() && attempt < 100; attempt++) {
            Thread.sleep(100);
            purchases = query.find();
        }
        return purchases;
    }

    private void buy() throws Exception {
        IabHelper.setPaid(true);
        clickRemoveAds();
        // The wait matters: the later check looks this purchase up on the server.
        savedPurchases();
    }

    /** Opens More again, with the check of the owned purchase against the server made certain. */
    private Activity reopenWithCertainCheck() throws Exception {
        // Clearing drops remove_ads_purchased and any earlier PREF_PHONEY_PURCHASE, so the next
        // start has to check again.
        mPreferences.edit().clear().commit();
        // At position 1 this provider comes before all others, so a SecureRandom made with the
        // no-argument constructor comes from ZeroIntRandom.
        Security.insertProviderAt(new Provider("ZeroIntRandom", "1", "test draws") {
            {
                put("SecureRandom.ZeroInt", ZeroIntRandom.class.getName());
            }
        }, 1);
        Activity more = MainActivityTest.openTab("More").get();
        // Waits until the check stores PREF_PHONEY_PURCHASE. Idling the main looper runs work
        // posted back from the background.
        for (int attempt = 0; !mPreferences.contains("PREF_PHONEY_PURCHASE") && attempt < 100; attempt++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return more;
    }

    @Test
    public void unpaidPurchaseChangesNothing() throws Exception {
        Activity more = clickRemoveAds();
        assertEquals(View.VISIBLE, more.findViewById(R.id.button_remove_ads).getVisibility());
        assertFalse(mPreferences.contains("remove_ads_purchased"));
    }

    @Test
    public void paidPurchaseRemovesAdsAndIsSavedOnTheServer() throws Exception {
        IabHelper.setPaid(true);
        Activity more = clickRemoveAds();
        assertEquals(View.GONE, more.findViewById(R.id.button_remove_ads).getVisibility());
        assertTrue(mPreferences.getBoolean("remove_ads_purchased", false));
        assertEquals("Yay! No more ads :)", ShadowToast.getTextOfLatestToast());

        List<ParseObject> purchases = savedPurchases();
        assertEquals(1, purchases.size());
        assertEquals("com.obnerex.ehcf", purchases.get(0).getString("appPackageName"));
        assertEquals("Elk Hunting Calls", purchases.get(0).getString("appName"));
        String[] payload = new String[1];
        new IabHelper(more, "").queryInventoryAsync(
            (result, inventory) -> payload[0] = inventory.getPurchase("remove_ads").getDeveloperPayload());
        assertEquals(payload[0], purchases.get(0).getString("developerPayload"));
    }

    @Test
    public void ownedPurchaseOfThisAccountIsValid() throws Exception {
        buy();
        Activity more = reopenWithCertainCheck();
        // Defaults to true, so a missing key fails the assertion.
        assertFalse(mPreferences.getBoolean("PREF_PHONEY_PURCHASE", true));
        assertTrue(mPreferences.getBoolean("remove_ads_purchased", false));
        assertEquals(View.GONE, more.findViewById(R.id.button_remove_ads).getVisibility());
    }

    @Test
    public void ownedPurchaseOfNoDeviceAccountIsPhoney() throws Exception {
        buy();
        // Replaces the device accounts with one whose name differs from the purchase's email.
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).removeAllAccounts();
        addAccount("other" + mAccount);
        Activity more = reopenWithCertainCheck();
        assertTrue(mPreferences.getBoolean("PREF_PHONEY_PURCHASE", false));
        // remove_ads_purchased was cleared and is not written back for a phoney purchase.
        assertFalse(mPreferences.contains("remove_ads_purchased"));
        assertEquals(View.VISIBLE, more.findViewById(R.id.button_remove_ads).getVisibility());
    }
}
