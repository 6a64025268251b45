/*
 * Static Android helpers: locking the screen to its current orientation, posting a notification
 * that opens a given activity, and hiding or showing the soft keyboard. Each helper gets the
 * system service it needs and returns quietly when that service is null.
 */
package miridex.gazdalkodjunk.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import miridex.gazdalkodjunk.R;

public class Utils {
    /**
     * Combines the configured orientation with the display rotation to pick the normal or reversed
     * form. For example, landscape with ROTATION_270 gives REVERSE_LANDSCAPE, and portrait with
     * ROTATION_180 gives REVERSE_PORTRAIT. Any other configuration falls back to NOSENSOR.
     */
    public static void lockOrientation(AppCompatActivity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return;

        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        int tempOrientation = activity.getResources().getConfiguration().orientation;
        int orientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;

        switch (tempOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
        }

        activity.setRequestedOrientation(orientation);
    }

    public static void notifyUser(String title, String message, AppCompatActivity activity, Class startClass) {
        Notification n = new Notification();
        // This Notification object only gathers the sound and vibrate flags for setDefaults.
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;

        Notification.Builder builder = new Notification.Builder(activity)

                .setDefaults(n.defaults)
                .setSmallIcon(R.drawable.ic_stat_wheel)
                .setContentTitle(title)
                .setContentText(message).setAutoCancel(true);


        // Intent which is triggered if the notification is selected
        Intent intent = new Intent(activity, startClass);
        intent.setAction(Intent.ACTION_MAIN);
        // SINGLE_TOP makes Android reuse the activity if it is already on top instead of starting
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);


        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);

        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) return;

        // The fixed id 1 makes each call replace the previous notification. build() exists only
        // from API 16, so older devices use getNotification().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            notificationManager.notify(1, builder.getNotification());
        else
            notificationManager.notify(1, builder.build());
    }

    /**
     * A null view is ignored; the view's window token tells the input method which window's
     * keyboard to hide.
     */
    public static void hideSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void showSoftKeyboard(Context context) {
        InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null) {
            // toggleSoftInput flips the keyboard's state, so it hides the keyboard if it is
            // already showing.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
