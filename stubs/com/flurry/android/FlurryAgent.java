package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics agent, whose served versions lack
 * onStartSession(Context, String): it logs each session's start and end, and sends nothing.
 */
public final class FlurryAgent {
    private static final String LOG_TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /**
     * Only logs; Flurry's agent reports the session.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(LOG_TAG, "session started for " + context + " with key " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(LOG_TAG, "session ended for " + context);
    }
}
