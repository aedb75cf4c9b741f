package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request (see AdView): a generic request with no targeting.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
