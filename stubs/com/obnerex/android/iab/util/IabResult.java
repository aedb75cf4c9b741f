package com.obnerex.android.iab.util;

/**
 * Stand-in for the outcome of a billing operation (see IabHelper): a response code, 0 on success.
 */
public class IabResult {
    private final int mResponse;

    public IabResult(int response) {
        mResponse = response;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }
}
