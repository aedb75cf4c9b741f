package com.obnerex.hunting.common;

import android.app.Application;

import com.parse.Parse;

/**
 * Starts the Parse client that MoreActivity saves and checks purchases with.
 */
public class HuntingApplication extends Application {
    /** Parse may be initialized only once in a process. */
    private static boolean sParseInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // Under Robolectric, onCreate can run again in the same process, so the static flag
        // outlives each Application.
        if (!sParseInitialized) {
            Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
            // Set only after initialize returns, so a failed initialize is tried again by the next
            // onCreate.
            sParseInitialized = true;
        }
    }
}
