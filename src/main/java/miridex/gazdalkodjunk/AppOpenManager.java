/*
 * Shows a full-screen app-open ad each time the whole app process comes to the foreground, unless
 * the "adfree" flag in the "game_settings" preferences is true. The constructor registers the
 * instance for activity callbacks, which track the activity the ad is shown on, and for process
 * lifecycle events, whose ON_START calls showAdIfAvailable. When no fresh ad is held,
 * showAdIfAvailable calls fetchAd, whose load callback stores the ad and its load time. A held ad
 * counts as available for four hours, and after dismissal the reference is dropped and the next ad
 * is fetched, so each loaded ad is shown at most once.
 */
package miridex.gazdalkodjunk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    private static final String APP_OPEN_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String APP_OPEN_AD_TEST_ID = "ca-app-pub-3940256099942544/3419835294";
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final CustomApplication myApplication;

    private Activity currentActivity;

    private AppOpenAd appOpenAd = null;
    private boolean loadingAd = false;
    /**
     * Static, so it is shared by every instance; it turns true only when the SDK reports the ad on
     * screen and false again on dismissal.
     */
    private static boolean isShowingAd = false;

    /**
     * Epoch milliseconds of the last successful load; with the initial 0 the age equals the
     * current epoch time, so the four-hour check fails.
     */
    private long loadTime = 0;

    public AppOpenManager(CustomApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // On the first start no ad is held yet, so this call only begins a load.
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }

    
    public void showAdIfAvailable() {

        // Read on every call, so a change to the flag applies at the next foregrounding without a
        // restart.
        boolean adfree = myApplication.getApplicationContext().getSharedPreferences("game_settings", Context.MODE_PRIVATE).
                getBoolean("adfree", false);



        if (adfree) {
            return;
        }

        // If the ad is already showing or not loaded yet, load a new one instead of showing it.
        if (isShowingAd || !isAdAvailable()) {
            Log.d(LOG_TAG, "Can not show ad.");
            // fetchAd returns at once while an ad is available or a load is running, so repeated
            // starts do not stack requests.
            fetchAd();
            return;
        }

        Log.d(LOG_TAG, "Will show ad.");


        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        AppOpenManager.this.appOpenAd = null;
                        isShowingAd = false;

                        fetchAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {}

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // currentActivity is the most recently started or resumed activity, kept by the callbacks
        // below.
        appOpenAd.show(currentActivity);
    }



    public void fetchAd() {
        if (isAdAvailable() || loadingAd) {
            return;
        }

         loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        // The load time stamped here drives the four-hour expiry in isAdAvailable.
                        AppOpenManager.this.loadTime = (new Date()).getTime();
                        AppOpenManager.this.appOpenAd = ad;
                        loadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        loadingAd = false;
                    }
                };



        AdRequest request = getAdRequest();
        // The orientation comes from the R.bool.portrait resource rather than the current
        // activity, so it follows the resource configuration.
        boolean isPortrait = myApplication.getResources().getBoolean(R.bool.portrait);
        int orientation = isPortrait ? AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT : AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE;
        // Set before the request so a start event arriving during the load does not begin a second
        // one; both callbacks clear it.
        loadingAd = true;

        AppOpenAd.load(myApplication, APP_OPEN_AD_ID, request, orientation, loadCallback);
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // Example: an ad loaded at 10:00 is available at 13:59 (3h59m < 4h) but not at 14:00, when
        // showAdIfAvailable fetches a new one.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // For numHours 4 the limit is 3,600,000 × 4 = 14,400,000 ms; the comparison is strict, so
        // exactly four hours counts as expired.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared whenever any activity is destroyed, whichever activity is current.
        currentActivity = null;
    }

}
