/*
 * Counts finished online games in the app's private "online_prefs" preferences under
 * "games_played". The count is read once when the object is built and is incremented and saved
 * after each game.
 */
package miridex.gazdalkodjunk.online;

import android.content.Context;
import android.content.SharedPreferences;

public class StatManager {
    int playedGames;

    SharedPreferences preferences;

    public StatManager(OnlineActivity activity) {
        preferences = activity.getApplicationContext().getSharedPreferences("online_prefs", Context.MODE_PRIVATE);

        playedGames = preferences.getInt("games_played", 0);
    }

    public void onGameEnded() {
        playedGames++;
        // The in-memory count is the source of the stored value; apply() saves it in the
        // background.
        preferences.edit().putInt("games_played", playedGames).apply();
    }

}
