// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (not served on Maven Central): the
// events of a shown full-screen ad. No ad is ever shown here, so none is called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
