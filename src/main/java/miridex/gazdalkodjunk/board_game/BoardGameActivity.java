/*
 * Runs the board game screen. onCreate reads orientation and two private preference files
 * (settings and saved game), builds the board, and optionally creates sound and loads an
 * interstitial ad. It then calls load(), which shows a spinner and builds the BoardGameManager
 * from the saved-game data. The preference files, handler and orientation stay in fields that the
 * manager and graphics code read through the getters. At game end a coin flip decides whether the
 * interstitial is shown.
 */
package miridex.gazdalkodjunk.board_game;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.data.BoardGameData;
import miridex.gazdalkodjunk.game_elements.AbstractGameActivity;
import miridex.gazdalkodjunk.settings.Settings;
import miridex.gazdalkodjunk.sound.SoundManager;

public class BoardGameActivity extends AbstractGameActivity {

    BoardGameManager gameManager;

    boolean landscape;

    Handler mainHandler;

    Random random;

    SharedPreferences savedGamePrefs;

    Settings settings;

    SharedPreferences settingsPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once from the current configuration; it decides fullscreen here and is what
        // isLandscape() reports afterwards.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape)
            setFullscreen();
        setContentView(R.layout.game_screen);
        // Settings and the saved game live in separate preference files, so either can be cleared
        // without touching the other.
        settingsPrefs = getApplicationContext().getSharedPreferences("game_settings", MODE_PRIVATE);
        savedGamePrefs = getApplicationContext().getSharedPreferences("saved_game", MODE_PRIVATE);
        settings = new Settings(settingsPrefs);
        mainHandler = new Handler();
        // The board is set up before load(), which hands fullBoard or mAdapter to the manager.
        initBoard(settings.tableMode, landscape);
        // Sound is off when the key is missing, so no SoundManager exists unless it was enabled.
        if (settingsPrefs.getBoolean("sound", false))
            soundManager = new SoundManager(this);
        // Only whether the key exists matters, not its stored value.
        if (!settingsPrefs.contains("adfree"))
            loadInterstitial(getResources().getString(R.string.board_game_ad_id));
        random = new Random();
        // Runs last because it needs settings, savedGamePrefs and mainHandler, which are assigned
        // above.
        load();
    }

    @Override
    public void onUserWon(int points) {

    }

    @Override
    public Handler getHandler() {
        return mainHandler;
    }

    private void load() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Játék betöltése...");
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (mainHandler == null)
                    return;
                // Work is posted from onShow with a 250 ms delay on the main-thread handler, so
                // the spinner is on screen before the manager is built on that same thread.
                mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Skips building the manager if the activity is already closing.
                            if (!isFinishing()) {
                                if (fullBoard != null)
                                    fullBoard.initSizes();
                                // The full board is preferred; the adapter is used only when
                                // fullBoard is null.
                                gameManager = new BoardGameManager(BoardGameActivity.this, fullBoard != null ? fullBoard : mAdapter, settings, BoardGameData.load(savedGamePrefs));
                                dialog.dismiss();
                            }
                        }
                        catch(Exception e) {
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
        // The spinner cannot be dismissed by a stray touch while loading.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }



    @Override
    public String getUsername() {
        // Returns an empty string when no name is stored.
        return settingsPrefs.getString("username", "");
    }

    public ArrayList<String> getNamesForNewGame() {
        // Null, not an empty list, when no names were saved; the list order follows the set's
        // iteration order, which is not defined.
        Set<String> names = savedGamePrefs.getStringSet("names", null);
        if (names == null)
            return null;
        return new ArrayList<>(names);
    }

    @Override
    public void onGameEnded() {
        // About half of finished games show the interstitial.
        if (random.nextBoolean())
            showInterstitialAd();
    }

    public SharedPreferences getSavedGamePrefs() {
        return savedGamePrefs;
    }

    @Override
    public boolean isLandscape() {
        return landscape;
    }
}
