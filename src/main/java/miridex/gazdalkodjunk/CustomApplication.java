package miridex.gazdalkodjunk;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Starts the Mobile Ads SDK and creates the single AppOpenManager once per process.
 */
public class CustomApplication extends Application {

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();


        // Set up an OnInitializationCompleteListener that's called when the SDK initialization is completed.
        OnInitializationCompleteListener onInitializationCompleteListener =
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                };

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, onInitializationCompleteListener);
        // Create AppOpenManager.
        appOpenManager = new AppOpenManager(this);
    }
}
