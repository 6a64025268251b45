/*
 * Provides the base for game screens: it builds the board, runs a full-screen interstitial ad,
 * plays sounds and ties the screen-on flag and sound resources to the activity lifecycle.
 * initBoard builds either a horizontally scrolling board inside recyclerViewFrame or a FullBoard.
 * Subclasses supply the username, orientation, handler and end-of-game callbacks, and may assign
 * soundManager; every use of it is null-checked, so sound stays off until they do.
 */
package miridex.gazdalkodjunk.game_elements;

import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.FullBoard;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardListAdapter;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardView;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.MyLayoutManager;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.sound.SoundPlayer;

public abstract class AbstractGameActivity extends AppCompatActivity implements SoundPlayer {
    //graphics and layout
    protected GameBoardView mRecyclerView;
    protected GameBoardListAdapter mAdapter;
    protected FullBoard fullBoard;
    protected InterstitialAd interstitialAd;
    protected AdListener adListener;
    //end graphics and layout

    //sound
    protected SoundManager soundManager;
    //end sound

    //layout
    protected LinearLayoutManager mLayoutManager;
    //end layout


    public abstract String getUsername();

    public abstract boolean isLandscape();

    public abstract Handler getHandler();

    public abstract void onUserWon(int points);

    public abstract void onGameEnded();

    public void onUserLost() {
    }

    /**
     * When fullBoardNeeded is false, a scrolling board is built inside recyclerViewFrame.
     * Otherwise a FullBoard is created instead. The landscape flag reaches only the FullBoard.
     */
    protected void initBoard(boolean fullBoardNeeded, boolean landscape) {
        if (!fullBoardNeeded) {
            loadGameBoard();
        } else {
            fullBoard = new FullBoard(this, landscape);
        }
    }

    /**
     * Starts the first ad load at once. The listener then reloads an ad each time one is closed,
     * so a later showInterstitialAd call can find one ready. The null check inside the listener
     * lets onDestroy end this cycle.
     */
    protected void loadInterstitial(String adId) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                if (interstitialAd != null) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        };
        interstitialAd.setAdListener(adListener);
    }

    protected void showInterstitialAd() {
        // If no ad has finished loading, nothing is shown and the game goes on without one.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    protected void loadGameBoard() {
        // The content view must contain recyclerViewFrame. Otherwise findViewById returns null and
        // the next line throws.
        FrameLayout frameLayout = findViewById(R.id.recyclerViewFrame);
        frameLayout.setVisibility(View.VISIBLE);

        mRecyclerView = new GameBoardView(this);
        mRecyclerView.setHorizontalScrollBarEnabled(true);

        //improve performance
        mRecyclerView.setHasFixedSize(true);
        // Children and padding are not clipped, so board items can draw past the view's bounds.
        mRecyclerView.setClipChildren(false);
        mRecyclerView.setClipToPadding(false);

        frameLayout.addView(mRecyclerView);

        mLayoutManager = new MyLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The layout manager is set before init() and before the adapter is attached. The adapter
        // receives the view itself.
        mRecyclerView.init();

        mAdapter = new GameBoardListAdapter(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void playSound(SoundManager.SoundType soundType) {
        if (soundManager != null) {
            soundManager.playSoundEffect(soundType);
        }
    }

    @Override
    public void onPause() {
        // Paired with onResume, so the screen-on flag and the sound manager's resources are held
        // only while the activity is in the foreground.
        super.onPause();
        stopKeepingScreenOn();

        if (soundManager != null) {
            soundManager.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        keepScreenOn();

        if (soundManager != null) {
            soundManager.create();
        }
    }

    protected void setFullscreen() {
        // requestWindowFeature takes effect only when it is called before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(interstitialAd != null) {
            // Detaching the listener and clearing the field stop a late onAdClosed from loading
            // another ad for a destroyed activity.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

    }
}
