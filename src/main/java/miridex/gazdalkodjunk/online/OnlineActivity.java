package miridex.gazdalkodjunk.online;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.data.GameData;
import miridex.gazdalkodjunk.game_elements.AbstractGameActivity;
import miridex.gazdalkodjunk.helpers.Utils;
import miridex.gazdalkodjunk.settings.Settings;
import miridex.gazdalkodjunk.single.GameManager;
import miridex.gazdalkodjunk.sound.SoundManager;

/**
 * The online game screen, started by the waiting room with the game room's id as "room_id". When
 * every opponent has left, the same board goes on as a game against computer players.
 */
public class OnlineActivity extends AbstractGameActivity {
    static final String CHAT = "chat";

    Settings settings;
    SharedPreferences settingsPrefs;
    String userName;
    Handler mainHandler;

    OnlineConnectionHandler connectionHandler;
    OnlineGameManager gameManager;
    GameManager autoplayGameManager;
    ChatHandler chatHandler;
    StatManager statManager;
    TokenHandler tokenHandler;
    int fallenPlayerPoints;

    private boolean landscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            setFullscreen();
        }

        setContentView(R.layout.online_game_screen);
        // A rotation would rebuild the activity and its connection.
        Utils.lockOrientation(this);
        settingsPrefs = getApplicationContext().getSharedPreferences("game_settings", MODE_PRIVATE);
        settings = new Settings(settingsPrefs);

        // The same name the waiting room stored under players/<uid>; chat matches senders by it.
        userName = settingsPrefs.getString("username", "");
        mainHandler = new Handler();

        initBoard(settings.tableMode, landscape);
        if (settingsPrefs.getBoolean("sound", false)) {
            this.soundManager = new SoundManager(this);
        }
        if (!settingsPrefs.contains("adfree")) {
            loadInterstitial(getResources().getString(R.string.single_game_ad_id));
        }

        statManager = new StatManager(this);
        tokenHandler = new TokenHandler(FirebaseAuth.getInstance());
        tokenHandler.setActive();

        String roomId = getIntent().getStringExtra("room_id");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (roomId == null || user == null) {
            finish();
            return;
        }
        DatabaseReference roomRef = FirebaseDatabase.getInstance().getReference().child("game_rooms_v2").child(roomId);
        connectionHandler = new OnlineConnectionHandler(this, roomRef, user.getUid());
        chatHandler = new ChatHandler(this, roomRef.child(CHAT), user.getUid());
    }

    /**
     * Called by the connection handler once the players and piece types are loaded.
     */
    OnlineGameManager makeGameManager(OnlineGameData data, StepHandler stepHandler) {
        // Board sizes must be set before the manager uses the board.
        if (fullBoard != null) {
            fullBoard.initSizes();
        }
        gameManager = new OnlineGameManager(this, mAdapter == null ? fullBoard : mAdapter, data, stepHandler);
        return gameManager;
    }

    public void continueGameAsAutoplay(GameData gameData, boolean throwAgainAfter6, boolean buyHouseOnlyOnSpecialFields, int fallenPlayerPoints) {
        connectionHandler.stop();
        // Both managers post on this handler and share the dice view, so the online one's pending
        // steps and shuffle stop here.
        mainHandler.removeCallbacksAndMessages(null);
        gameManager.userDice.stopShuffleWithoutCallback();
        // Recomputed over every inactive player, so it replaces the sum so far.
        setFallenPlayerPoints(fallenPlayerPoints);
        int[] opponentViews = {R.id.opponent_view_one_opponent, R.id.opponent_view_two_opponents_left,
                R.id.opponent_view_two_opponents_right, R.id.opponent_view_three_opponents_left,
                R.id.opponent_view_three_opponents_middle, R.id.opponent_view_three_opponents_right};
        for (int id : opponentViews) {
            ((ViewGroup) findViewById(id)).removeAllViews();
        }
        autoplayGameManager = new GameManager(this, mAdapter == null ? fullBoard : mAdapter, gameData,
                throwAgainAfter6, buyHouseOnlyOnSpecialFields);
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String getUsername() {
        return userName;
    }

    /**
     * Every player, the user included.
     */
    public ArrayList<OnlineGameData.OnlinePlayer> getPlayerList() {
        return connectionHandler.playerHandler.fullPlayerList;
    }

    public ArrayList<OnlineGameData.OnlinePlayer> getOpponentList() {
        return connectionHandler.playerHandler.getPlayerList();
    }

    public int getFallenPlayerPoints() {
        return fallenPlayerPoints;
    }

    public void setFallenPlayerPoints(int fallenPlayerPoints) {
        this.fallenPlayerPoints = fallenPlayerPoints;
    }

    public void finishWithAd() {
        showInterstitialAd();
        finish();
    }

    public void onNewGameStarted() {
        // The game manager resets the board and the players itself.
    }

    @Override
    public boolean isLandscape() {
        return landscape;
    }

    @Override
    public Handler getHandler() {
        return mainHandler;
    }

    @Override
    public void onUserWon(int points) {
        // The end dialog shows the fallen players' points too, so they are credited as well.
        int userCash = settingsPrefs.getInt("user_points", Settings.USER_POINTS_DEFAULT);
        userCash += points + fallenPlayerPoints;
        settingsPrefs.edit().putInt("user_points", userCash).commit();
    }

    @Override
    public void onGameEnded() {
        statManager.onGameEnded();
    }

    @Override
    protected void onDestroy() {
        if (connectionHandler != null) {
            connectionHandler.leave();
            chatHandler.reference.removeEventListener(chatHandler);
        }
        // Leaving a running online game costs points.
        if (gameManager != null && gameManager.inGame && autoplayGameManager == null) {
            int userCash = settingsPrefs.getInt("user_points", Settings.USER_POINTS_DEFAULT);
            userCash -= gameManager.getPunishmentPointsForUser();
            settingsPrefs.edit().putInt("user_points", userCash).commit();
        }
        tokenHandler.setInactive();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
