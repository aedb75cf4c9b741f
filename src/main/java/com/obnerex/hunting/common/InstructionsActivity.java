package com.obnerex.hunting.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mobsandgeeks.x.LocalizedAssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Shows on the device instructions pertinent to this app.
 * <p>
 * This app has ads in it planned through AdMob. However, this can be <em>routed</em> such that no
 * ads are displayed.
 */
public class InstructionsActivity extends Activity {
    /**
     * The file read in onCreate comes from the R.string.asset_path_instructions resource, not from
     * this constant.
     */
    static final String INSTRUCTIONS_FILE = "instructions.txt";

    private TextView mInstructionsTextView;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);

        // Ads are enabled unless the caller asked for none.
        boolean ads = true;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing "EXTRA_NO_ADS" extra reads as false, which sets ads to true. With no
            // extras bundle at all, ads stays true.
            ads = extras.getBoolean("EXTRA_NO_ADS") ? false : true;
        }

        // Initialize find views.
        mInstructionsTextView = (TextView) this.findViewById(R.id.instructionsTextView);
        // The asset text is parsed as HTML. Markup in the file, not its line breaks, decides the
        // layout.
        Spanned instructions = Html.fromHtml(
            this.readFileFromAsset(this.getString(R.string.asset_path_instructions)));
        mInstructionsTextView.setText(instructions);

        if (ads) {
            showAdMobAds();
        }
    }

    /**
     * Displays AdMob based ads in the bundled layout.
     */
    private void showAdMobAds() {
        // Create the adView.
        mAdView = new AdView(this);
        // The ad view is created in code and added to the placeholder layout. mAdView stays null
        // until this runs, and onDestroy checks for that.
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getString(R.string.admob_adunit_id));
        LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.instructionsAdViewLayout);
        adViewLayout.addView(mAdView);
        // Initiate a generic request to load it with an ad.
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each session is started with the string-resource key and ended in onStop, so every start
        // is paired with a stop.
        FlurryAgent.onStartSession(this, this.getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        // Destroy the ad before super.onDestroy so it is released while the activity still exists.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reads file from asset and returns it in a String representation. This method uses the
     * {@link LocalizedAssetManager} to read an appropriate file for the users locale.
     * 
     * @param path
     *            the path to the file
     * @return the file in the corresponding string
     */
    private String readFileFromAsset(String path) {
        // Always returns a string. On any read error it returns whatever was read before the
        // failure, which is empty if nothing was read.
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        InputStreamReader reader = null;
        StringBuilder fileInStringBuilder = new StringBuilder();

        LocalizedAssetManager localizedAssetManager = new LocalizedAssetManager(this);
        // English is the fallback when no file exists for the device locale. The unqualified path
        // is tried only after that.
        localizedAssetManager.setDefaultLocale(Locale.ENGLISH);
        try {
            inputStream = localizedAssetManager.openStream(path);
            reader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with no separator between
                // them.
                fileInStringBuilder.append(line);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            // Closed from the outermost wrapper inward. Each close is guarded separately, so a
            // failure in one still lets the others run.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException exception) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                }
            }
        }
        return fileInStringBuilder.toString();
    }
}
