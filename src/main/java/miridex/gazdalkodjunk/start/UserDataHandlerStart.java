/*
 * Reads the username and point total from the "game_settings" preferences and shows the points in
 * the start screen's score view.
 */
package miridex.gazdalkodjunk.start;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.settings.Settings;

public class UserDataHandlerStart {
	StartActivity activity;
	SharedPreferences settingsPreferences;
	TextView userPointsView;
	int userPoints;
	String username;

	public UserDataHandlerStart(StartActivity activity) {
		this.activity = activity;
		this.settingsPreferences = activity.getApplicationContext().getSharedPreferences("game_settings", Context.MODE_PRIVATE);
		this.userPointsView = activity.findViewById(R.id.score);
		// Read once here; StartActivity overwrites this field directly after a rename.
		this.username = settingsPreferences.getString("username", "");
	}

	public void loadUserPoints() {
		if(!settingsPreferences.contains("user_points")) {
			// The default is stored once with commit, so later reads find a saved value.
			settingsPreferences.edit().putInt("user_points", Settings.USER_POINTS_DEFAULT).commit();
		}

		userPoints = settingsPreferences.getInt("user_points", Settings.USER_POINTS_DEFAULT);
		// The points are shown after a fixed symbol prefix.
		userPointsView.setText("\ud83d\udcb0" + String.valueOf(userPoints));
	}
}
