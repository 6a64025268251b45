/*
 * Runs under Robolectric and checks ad setup in two ways: the launcher activity must make the
 * app-open manager start a request, and the game activity must build its interstitial and
 * listener. A stored "adfree" setting must stop both. Private fields are read by reflection, and
 * the main looper is advanced so that posted load work runs.
 */
package miridex.gazdalkodjunk;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import miridex.gazdalkodjunk.start.StartActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: the app-open ad (on the app coming to the foreground) and the game's interstitial are requested through
 * the ad stand-in, where none loads; an ad-free user gets neither requested.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The cast holds because Robolectric creates TestCustomApplication, a subclass of
     * CustomApplication.
     */
    CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();

    @Test
    public void adsAreRequestedAndNoneLoads() {
        AppOpenManager appOpen = ReflectionHelpers.getField(app, "appOpenManager");
        Robolectric.buildActivity(StartActivity.class).setup();
        // A non-null callback shows that a request was started.
        assertNotNull(ReflectionHelpers.getField(appOpen, "loadCallback"));
        idle();
        // Once the looper has idled, loading has ended without an ad, so nothing is available.
        assertFalse((Boolean) ReflectionHelpers.getField(appOpen, "loadingAd"));
        assertFalse(appOpen.isAdAvailable());

        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNotNull(ReflectionHelpers.getField(game, "interstitialAd"));
        assertNotNull(ReflectionHelpers.getField(game, "adListener"));
    }

    @Test
    public void adFreeUserGetsNoAdsRequested() {
        // This is set before any activity is built, so both checks below run with the flag
        // present.
        app.getSharedPreferences("game_settings", Context.MODE_PRIVATE).edit().putBoolean("adfree", true).commit();
        AppOpenManager appOpen = ReflectionHelpers.getField(app, "appOpenManager");
        Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        // With no request, the callback is never created.
        assertNull(ReflectionHelpers.getField(appOpen, "loadCallback"));

        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNull(ReflectionHelpers.getField(game, "interstitialAd"));
    }

    /**
     * Runs the main-looper tasks that fall due within one second of simulated time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
