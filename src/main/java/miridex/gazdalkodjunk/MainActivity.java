/*
 * Hosts one game: it sets up the board for the current orientation, reads settings and the saved
 * game from preferences, and builds the GameManager shortly after a loading spinner appears. Wins
 * and losses show the interstitial ad, and wins also add points to the stored total. Leaving a
 * running game with back shows the ad too. The interstitial is loaded only when no "adfree" key
 * exists, and sound is set up only when enabled.
 */
package miridex.gazdalkodjunk;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.Random;

import miridex.gazdalkodjunk.data.GameData;
import miridex.gazdalkodjunk.game_elements.AbstractGameActivity;
import miridex.gazdalkodjunk.settings.Settings;
import miridex.gazdalkodjunk.single.GameManager;
import miridex.gazdalkodjunk.sound.SoundManager;

public class MainActivity extends AbstractGameActivity {
    Settings settings;
    GameManager gameManager;
    SharedPreferences settingsPrefs;
    SharedPreferences savedGamePrefs;
    Random random;
    String username;
    Handler mainHandler;

    private boolean landscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        random = new Random();
        // Fixed at creation; initBoard and isLandscape both use this value.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            setFullscreen();
        }

        setContentView(R.layout.game_screen);
        // AppOpenManager reads "adfree" from this same "game_settings" file.
        settingsPrefs = getApplicationContext().getSharedPreferences("game_settings", MODE_PRIVATE);
        savedGamePrefs = getApplicationContext().getSharedPreferences("saved_game", MODE_PRIVATE);
        // Settings is built before initBoard because its tableMode chooses the board layout.
        settings = new Settings(settingsPrefs);

        // An empty string stands for a missing username.
        username = settingsPrefs.getString("username", "");
        mainHandler = new Handler();

        initBoard(settings.tableMode,landscape);
        // Runs after initBoard because its delayed task hands fullBoard or mAdapter to the
        // GameManager.
        load();
        // contains rather than getBoolean: any stored "adfree" value, even false, skips the
        // interstitial, while AppOpenManager checks the value itself.
        if (!settingsPrefs.contains("adfree")) {
            loadInterstitial(getResources().getString(R.string.single_game_ad_id));
        }

        if(settingsPrefs.getBoolean("sound", false)){
            // When sound is off, soundManager stays unset.
            this.soundManager = new SoundManager(this);
        }

    }

    @Override
    public String getUsername() {
        return username;
    }

    private void load() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Játék betöltése...");
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface di) {
                if (mainHandler == null)
                    return;
                // Runs on the main thread 250 ms after the spinner appears, so the dialog is on
                // screen before the game is built.
                mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (!isFinishing()) {
                                if (fullBoard != null) {
                                    fullBoard.initSizes();
                                }
                                // mAdapter is passed when it exists, otherwise fullBoard.
                                gameManager = new GameManager(MainActivity.this,
                                        mAdapter == null ? fullBoard : mAdapter, settings,
                                        GameData.load(savedGamePrefs, settings));
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            Log.d("DEBUG", e.getClass() + " " + e.getMessage());
                            e.printStackTrace();
                            // Without a game there is nothing to show, so the start screen returns.
                            dialog.dismiss();
                            finish();
                        }

                    }
                }, 250);

            }
        });
        dialog.setIndeterminate(true);
        // Tapping outside does not close the spinner; only the task above dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public boolean isLandscape() {
        return landscape;
    }

    @Override
    public void onBackPressed() {

        if (gameManager != null && gameManager.isInGame()) {
            // The listener is cleared before showing, so no earlier listener reacts to this ad
            // while super.onBackPressed proceeds.
            if(interstitialAd != null) {
                interstitialAd.setAdListener(null);
            }
            showInterstitialAd();
        }

        super.onBackPressed();
    }

    @Override
    public void onUserWon(int points) {
        // Example: a stored total of 100 and a win of 25 points stores 125; commit writes
        // synchronously before the ad is shown.
        int userCash = settingsPrefs.getInt("user_points", Settings.USER_POINTS_DEFAULT);
        userCash += points;
        settingsPrefs.edit().putInt("user_points", userCash).commit();
        showInterstitialAd();
    }

    @Override
    public void onUserLost() {
        showInterstitialAd();
    }

    @Override
    public Handler getHandler() {
        return mainHandler;
    }

    @Override
    public void onGameEnded() {
        // Removes the saved game stored under the name from settings, so the finished game is not
        // kept in "saved_game".
        savedGamePrefs.edit().remove(settings.getSaveStringName()).commit();
    }
}
