package com.obnerex.android.iab.util;

/**
 * Stand-in for the billing helper's Base64 encoder (see IabHelper): standard Base64, unwrapped.
 */
public class Base64 {

    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
