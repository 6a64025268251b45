// Stand-in for the Google Mobile Ads SDK's AdListener (not served on Maven Central): the events of an
// interstitial ad. Here only load failures happen.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
