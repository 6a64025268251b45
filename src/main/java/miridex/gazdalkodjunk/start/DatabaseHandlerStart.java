/*
 * Holds the start screen's preferences, Firebase authentication and storage key names, plus a
 * last-save timestamp; ONE_DAY_MILLIS equals 24 × 60 × 60 × 1000 milliseconds.
 */
package miridex.gazdalkodjunk.start;

import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseAuth;

public class DatabaseHandlerStart {

    StartActivity activity;
    SharedPreferences settingsPrefs;

    FirebaseAuth mAuth;

    public static final String LAST_SAVE_DATE = "last_save_date";
    public static final String RESULTS = "results_v2";
    public static final String USERS = "users";

    long lastSavedDateTimestamp;
    static final long ONE_DAY_MILLIS = 86400000;

}
