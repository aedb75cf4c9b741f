package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner sizes (see AdView): only the smart banner, as tall
 * as a phone's banner.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int mHeightDp;

    private AdSize(int heightDp) {
        mHeightDp = heightDp;
    }

    /**
     * Fixed 50dp; Google's smart banner height varies with screen height.
     */
    int getHeightDp() {
        return mHeightDp;
    }
}
