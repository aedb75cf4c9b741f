package com.obnerex.hunting.common;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

/**
 * Holds the three tabs of a hunting calls app: its sounds, the instructions and the other apps.
 */
public abstract class TabParentActivity extends TabActivity {

    /**
     * Returns an instance of the activity that plays this app's sounds.
     */
    protected abstract Activity getSoundActivity();

    protected abstract String getAppName();

    /**
     * Returns the animal whose calls this app plays; it labels the sounds tab.
     */
    protected abstract String getAnimal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getAppName());
        // Written by MoreActivity once the remove ads purchase is made.
        boolean noAds = PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean("remove_ads_purchased", false);

        TabHost tabHost = getTabHost();
        // Only the class is used: the tab's intent starts a new instance of it, not the returned
        // one.
        addTab(tabHost, getAnimal(), new Intent(this, getSoundActivity().getClass()));
        // The flag is read once, in onCreate, so a later purchase reaches Instructions only when
        // this activity is created again.
        addTab(tabHost, "Instructions",
            new Intent(this, InstructionsActivity.class).putExtra("EXTRA_NO_ADS", noAds));
        addTab(tabHost, "More", new Intent(this, MoreActivity.class));
    }

    private void addTab(TabHost tabHost, String label, Intent intent) {
        // The label serves as both the tab's tag and its indicator, so tabs are looked up by
        // label.
        tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label).setContent(intent));
    }
}
