package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads banner, whose ad service can't be had here: a plain banner
 * that shows once an ad is loaded.
 */
public class AdView extends TextView {
    private AdSize mAdSize;
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Shows at once, unlike Google's AdView, which fetches the ad asynchronously.
     */
    public void loadAd(AdRequest request) {
        setText("Advertisement");
        setContentDescription(mAdUnitId);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setHeight((int) (mAdSize.getHeightDp() * getResources().getDisplayMetrics().density));
        setVisibility(VISIBLE);
    }

    public void destroy() {
        setVisibility(GONE);
    }
}
