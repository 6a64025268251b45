// Stand-in for the Google Mobile Ads SDK's LoadAdError (not served on Maven Central): why a load failed.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The SDK's code for a network error. */
    private static final int NETWORK_ERROR = 2;

    LoadAdError(int code, String message) {
        super(code, message);
    }

    public static LoadAdError noAdNetwork(String adUnitId) {
        return new LoadAdError(NETWORK_ERROR, "No ad network in this build, no ad for " + adUnitId);
    }
}
