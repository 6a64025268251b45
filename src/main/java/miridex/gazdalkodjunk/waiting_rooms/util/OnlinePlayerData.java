/*
 * Keeps a few per-device player settings in a private SharedPreferences file. The constructor
 * reads each key once into a public field. Each on... method then sets its field and writes only
 * that key back with apply(), so the field and the saved value stay in step. Assigning a public
 * field directly changes only memory, and playedGames is never written here.
 */
package miridex.gazdalkodjunk.waiting_rooms.util;

import android.content.Context;
import android.content.SharedPreferences;

import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;

/**
 * Represents data that is present in every created user (icons, games played, etc.) saved to device.
 */
public class OnlinePlayerData {

    public static final String ONLINE_GAME_DATA_PREFERENCES = "online_prefs";
    public static final String CHOSEN_EMOJI = "chosen_icon";
    public static final String GAMES_PLAYED = "games_played";
    public static final String LOAD_BLOCKS = "load_blocks";
    public static final String LOAD_FRIENDS = "load_friends";

    private SharedPreferences preferences;
    public int chosenEmoji;
    public int playedGames;
    public boolean loadedBlocks;
    public boolean loadedFriends;

    /**
     * Missing keys fall back to emoji 0, zero games played and both load flags false, which is
     * what a device with no saved data sees.
     */
    public OnlinePlayerData(WaitingRoomActivity activity) {
        preferences = activity.getApplicationContext().getSharedPreferences
                (ONLINE_GAME_DATA_PREFERENCES, Context.MODE_PRIVATE);
        chosenEmoji = preferences.getInt(CHOSEN_EMOJI, 0);
        playedGames = preferences.getInt(GAMES_PLAYED, 0);
        loadedBlocks = preferences.getBoolean(LOAD_BLOCKS, false);
        loadedFriends = preferences.getBoolean(LOAD_FRIENDS, false);
    }

    public void onFriendsLoaded() {
        loadedFriends = true;
        // apply() saves asynchronously and reports no result, but the field already holds true
        // before the write is queued.
        preferences.edit().putBoolean(LOAD_FRIENDS, loadedFriends).apply();
    }

    public void onBlocksLoaded() {
        loadedBlocks = true;
        preferences.edit().putBoolean(LOAD_BLOCKS, loadedBlocks).apply();
    }

    public void onEmojiChanged(int emoji) {
        chosenEmoji = emoji;
        preferences.edit().putInt(CHOSEN_EMOJI, chosenEmoji).apply();
    }

}
