// Stand-in for the Google Mobile Ads SDK's (old) InterstitialAd (not served on Maven Central). There is no
// ad network here: each load reports failure to the listener later, on the main thread; nothing is ever
// loaded, so nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noAdNetwork(adUnitId));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
