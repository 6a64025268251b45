/*
 * Drives the start screen through Robolectric. Each test builds StartActivity with start(), taps
 * its buttons, popups and dialogs, runs the main looper for 600 ms after each step, and then
 * checks both the views and the "game_settings" and "saved_game" preference files. The @Before
 * step stores a username, so the first-run name prompt appears only in tests that clear or remove
 * it. The settings, piece-colour and rules popups are all reached through one private field read
 * by reflection. Tests that start the screen a second time first pause, stop and destroy the old
 * controller.
 */
package miridex.gazdalkodjunk.start;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import miridex.gazdalkodjunk.MainActivity;
import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.TestCustomApplication;
import miridex.gazdalkodjunk.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-8 (the start screen), then the settings and username rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartScreenTest {
    /**
     * The Robolectric application. Both preference handles come from it, so they read the same
     * files that the activity writes.
     */
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences settings = app.getSharedPreferences("game_settings", Context.MODE_PRIVATE);
    SharedPreferences saved = app.getSharedPreferences("saved_game", Context.MODE_PRIVATE);
    /**
     * start() assigns a new controller and activity on every call. Restarting tests tear down the
     * previous controller first so that two start screens never run at once.
     */
    ActivityController<StartActivity> controller;
    StartActivity activity;

    /**
     * Runs before every test. Because a name is already stored, the start screen opens no name
     * dialog, which lets changeUsernameInSettings assert that activity.dialog is null; openTheApp
     * and usernameRules clear or remove the name to bring the prompt back.
     */
    @Before
    public void named() {
        settings.edit().putString("username", "Bela").commit();
    }

    @Test
    public void openTheApp() {
        // Clearing every setting, including the name, produces a first run: the score starts at
        // 1000 points and the name prompt opens.
        settings.edit().clear().commit();
        start();
        for (int id : new int[]{R.id.newGameButton, R.id.continueButton, R.id.settingsButton,
                R.id.onlineGameButton, R.id.boardGameModeButton, R.id.helpButton})
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        // The score label ends with the points, and the same 1000 is written to "user_points", so
        // a later launch does not start from 0.
        assertTrue(((TextView) activity.findViewById(R.id.score)).getText().toString().endsWith("1000"));
        assertEquals(1000, settings.getInt("user_points", 0));
        // "saved_game" holds nothing for the current settings, so the continue button starts
        // disabled.
        assertFalse(activity.findViewById(R.id.continueButton).isEnabled());

        AlertDialog dialog = activity.dialog;
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.usernameChangeText).getVisibility());
        // Back does not dismiss the first-run name dialog, so the user has to confirm a name.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void changeUsernameInSettings() {
        start();
        assertNull(activity.dialog);
        openSettings().findViewById(R.id.changePlayerName).performClick();
        AlertDialog dialog = activity.dialog;
        // Opening the name dialog from settings closes the settings popup. The field is prefilled
        // with the stored name, and the first-run explanation is hidden.
        assertFalse(popup().isShowing());
        assertEquals("Bela", ((EditText) dialog.findViewById(R.id.newUsername)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.usernameChangeText).getVisibility());
        ((EditText) dialog.findViewById(R.id.newUsername)).setText("Kovács Anna");
        clickOk(dialog);
        // A name with a space and an accented letter is stored unchanged. The reopened settings
        // popup shows it after the "Játékos neve: " prefix.
        assertEquals("Kovács Anna", settings.getString("username", ""));
        assertEquals("Játékos neve: Kovács Anna",
                ((TextView) openSettings().findViewById(R.id.playerNameText)).getText().toString());
    }

    @Test
    public void settingsAreStoredAndContinueFollowsTheSaveOfTheChosenSettings() {
        // The only save is the three-opponent slot, while the default count is two, so continue
        // starts disabled until three opponents are chosen.
        saved.edit().putString("saved3", "{}").commit();
        start();
        View continueButton = activity.findViewById(R.id.continueButton);
        assertFalse(continueButton.isEnabled());
        View content = openSettings();

        // Each row holds a switch id, its preference key and that key's default. One click must
        // store the opposite of the default; for example, throwAgainSwitch turns "can_throw_again"
        // from false to true.
        for (Object[] s : new Object[][]{{R.id.showOpponentMovementsSwitch, "show_opponent_movement", true},
                {R.id.throwAgainSwitch, "can_throw_again", false},
                {R.id.buyHouseOnlyOnSomeFields, "buy_house_rule", false},
                {R.id.noNegativeLuckyCardsSwitch, "no_negative_lucky_cards", false}}) {
            content.findViewById((Integer) s[0]).performClick();
            assertEquals(s[1].toString(), !(Boolean) s[2], settings.getBoolean((String) s[1], (Boolean) s[2]));
        }

        RadioGroup opponents = content.findViewById(R.id.opponentCountGroup);
        opponents.findViewById(R.id.three_opponents).performClick();
        assertEquals(3, settings.getInt("opponent_count", 0));
        // Three opponents selects the "saved3" slot, which exists, so continue is enabled at once
        // and a click starts MainActivity.
        assertTrue(continueButton.isEnabled());
        click(R.id.continueButton);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        opponents.findViewById(R.id.one_opponent).performClick();
        assertEquals(1, settings.getInt("opponent_count", 0));
        // One opponent selects "saved1", which is absent: continue is disabled, and a click starts
        // no activity and shows a toast instead.
        assertFalse(continueButton.isEnabled());
        click(R.id.continueButton);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Nincs mentett játék ezekkel a beállításokkal!", ShadowToast.getTextOfLatestToast());

        ((SeekBar) content.findViewById(R.id.speedSeekBar)).setProgress(4);
        // The seek bar's progress is stored unchanged as "speed".
        assertEquals(4, settings.getInt("speed", 0));

        Spinner money = content.findViewById(R.id.startingMoneySpinner);
        // Spinner positions map to money as follows: 0 to 20000, 1 to 100000, 2 to 5000 and 3 to
        // 50000. The loop ends on position 0, which leaves 20000 stored.
        for (int position : new int[]{1, 2, 3, 0}) {
            select(money, position);
            assertEquals(new int[]{20000, 100000, 5000, 50000}[position], settings.getInt("starting_money", 0));
        }
        // Display spinner position 1 stores "display" as true and position 0 stores false. Each
        // assertion uses the opposite default, so a missing write fails.
        select((Spinner) content.findViewById(R.id.displaySpinner), 1);
        assertTrue(settings.getBoolean("display", false));
        select((Spinner) content.findViewById(R.id.displaySpinner), 0);
        assertFalse(settings.getBoolean("display", true));
    }

    @Test
    public void choosePieceColor() {
        start();
        // Choosing color3 stores 3 and closes the colour popup. The reopened settings show
        // piece_4_icon, one above the stored index.
        openSettings().findViewById(R.id.changePieceColor).performClick();
        PopupWindow colors = popup();
        assertTrue(colors.isShowing());
        // popup() now returns the colour popup, because it replaced the settings popup in the
        // shared field.
        colors.getContentView().findViewById(R.id.color3).performClick();
        assertEquals(3, settings.getInt("chosen_color", 0));
        assertFalse(colors.isShowing());
        assertEquals(R.drawable.piece_4_icon,
                shadowOf(((ImageView) openSettings().findViewById(R.id.pieceColor)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rulesPopup() {
        start();
        // Help opens the rules popup over a visible transparent background, and back closes both.
        click(R.id.helpButton);
        assertTrue(popup().isShowing());
        assertTrue(textOf(popup().getContentView()).startsWith("SZABÁLYOK"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transparentBg).getVisibility());
        activity.onBackPressed();
        assertFalse(popup().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.transparentBg).getVisibility());
    }

    @Test
    public void removeAds() {
        start();
        // With the billing service the test application binds by default, a click leaves "adfree"
        // unset and the button stays visible.
        openSettings().findViewById(R.id.makeAdfreeButton).performClick();
        idle();
        assertFalse(settings.contains("adfree"));
        assertEquals(View.VISIBLE, openSettings().findViewById(R.id.makeAdfreeButton).getVisibility());
        controller.pause().stop().destroy();

        ((TestCustomApplication) app).bindBillingService(new PaidBilling());
        start();
        assertTrue(settings.getBoolean("adfree", false));
        assertEquals(View.GONE, openSettings().findViewById(R.id.makeAdfreeButton).getVisibility());
    }

    @Test
    public void soundOnAndOff() {
        start();
        // Sound is off by default, so no sound manager exists. Each click on the switch creates or
        // drops the manager and stores the new state.
        assertNull(activity.soundManager);
        SwitchCompat sound = openSettings().findViewById(R.id.soundSwitch);
        sound.performClick();
        assertNotNull(activity.soundManager);
        assertTrue(settings.getBoolean("sound", false));
        sound.performClick();
        assertNull(activity.soundManager);
        assertFalse(settings.getBoolean("sound", true));

        // With "sound" stored as true, a fresh start screen creates its sound manager during
        // setup.
        settings.edit().putBoolean("sound", true).commit();
        controller.pause().stop().destroy();
        // The sounds load on a background task; here it runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
        assertNotNull(activity.soundManager);

        // One tap on a start-screen button plays one click.
        SoundPool pool = ReflectionHelpers.getField(activity.soundManager, "mySoundPool");
        // The click sound is marked as loaded in the shadow pool before the tap, so exactly one
        // playback is expected from the one help-button tap.
        shadowOf(pool).notifyResourceLoaded(R.raw.click, true);
        click(R.id.helpButton);
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.click).size());
    }

    @Test
    public void onlineButtonNeedsANetwork() {
        start();
        View online = activity.findViewById(R.id.onlineGameButton);
        assertTrue(online.isEnabled());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The current NetworkInfo is kept before it is cleared. With no active network, the
        // connectivity broadcast disables the online button and dims it to alpha 0.4; restoring
        // the kept value and broadcasting again enables it.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(online.isEnabled());
        assertEquals(0.4f, online.getAlpha(), 0.01f);
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(online.isEnabled());
    }

    /** Rules: defaults shown in the popup, stored values mapped back to the views, one save slot per opponent count. */
    @Test
    public void settingsDefaultsStoredValuesAndSaveNames() {
        // Settings read from a file that holds only the @Before name give the defaults: two
        // opponents, 20000, speed 2, opponent moves shown, every other flag off, and the save name
        // "saved2".
        Settings defaults = new Settings(settings);
        assertEquals(Arrays.asList(2, 20000, 2, true, false, false, false, false, "saved2"),
                Arrays.<Object>asList(defaults.opponentCount, defaults.startingMoney, defaults.speedConstant,
                        defaults.showAllOpponentMovements, defaults.canThrowAgain, defaults.tableMode,
                        defaults.buyHouseOnlyOnSpecialFields, defaults.noNegativeLuckyCards, defaults.getSaveStringName()));
        // A "saved2" entry matches the default settings, so continue is enabled. The popup shows
        // two opponents and money position 0, which is 20000.
        saved.edit().putString("saved2", "{}").commit();
        start();
        assertTrue(activity.findViewById(R.id.continueButton).isEnabled());
        View content = openSettings();
        assertEquals(R.id.two_opponents, ((RadioGroup) content.findViewById(R.id.opponentCountGroup)).getCheckedRadioButtonId());
        assertEquals(0, ((Spinner) content.findViewById(R.id.startingMoneySpinner)).getSelectedItemPosition());
        activity.onBackPressed();
        controller.pause().stop().destroy();

        // Stored values map back to the views: three opponents, 50000 at spinner position 3,
        // display true at position 1, speed 0, and the movement switch off. With "saved3" absent,
        // continue is disabled.
        settings.edit().putInt("opponent_count", 3).putInt("starting_money", 50000).putBoolean("display", true)
                .putInt("speed", 0).putBoolean("show_opponent_movement", false).commit();
        start();
        assertFalse(activity.findViewById(R.id.continueButton).isEnabled());
        content = openSettings();
        assertEquals(R.id.three_opponents, ((RadioGroup) content.findViewById(R.id.opponentCountGroup)).getCheckedRadioButtonId());
        assertEquals(3, ((Spinner) content.findViewById(R.id.startingMoneySpinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) content.findViewById(R.id.displaySpinner)).getSelectedItemPosition());
        assertEquals(0, ((SeekBar) content.findViewById(R.id.speedSeekBar)).getProgress());
        assertFalse(((SwitchCompat) content.findViewById(R.id.showOpponentMovementsSwitch)).isChecked());
        // Setting the views from the stored values does not overwrite those values in the
        // preferences.
        assertEquals(50000, settings.getInt("starting_money", 0));
        assertTrue(settings.getBoolean("display", false));
    }

    /** Rules: an empty name becomes "Anonymous" (and the prompt does not return), 13 characters are cut to 12. */
    @Test
    public void usernameRules() {
        // Without a name the prompt opens. Confirming an empty field stores "Anonymous", and the
        // pause and resume that follow show no new prompt.
        settings.edit().remove("username").commit();
        start();
        AlertDialog dialog = activity.dialog;
        clickOk(dialog);
        assertEquals("Anonymous", settings.getString("username", ""));
        controller.pause();
        controller.resume();
        idle();
        assertNull(activity.dialog);

        openSettings().findViewById(R.id.changePlayerName).performClick();
        ((EditText) activity.dialog.findViewById(R.id.newUsername)).setText("Abcdefghijklm");
        clickOk(activity.dialog);
        // A 13-letter name is cut to its first 12 letters.
        assertEquals("Abcdefghijkl", settings.getString("username", ""));
    }

    /** Owns the ad removal, as the Play Store answers for a user who has bought it. */
    static class PaidBilling extends BillingServiceStandIn {
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Starts from the parent's purchase bundle and replaces its three lists with one entry
            // each: the product id, its purchase JSON and a signature. The three lists stay
            // aligned by index.
            Bundle owned = super.getPurchases(apiVersion, packageName, type, continuationToken);
            owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList("reklammentesites")));
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList("{\"productId\":\"reklammentesites\"}")));
            owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList("")));
            return owned;
        }
    }

    /**
     * setup() runs the activity through create, start, resume and visible. The idle then lets
     * posted work run before any check.
     */
    private void start() {
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private void idle() {
        // Advances the paused main looper by 600 ms, running every task posted for that span. Each
        // click and spinner selection is followed by this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private PopupWindow popup() {
        // Reads the activity's private popup field. Settings, piece colour and rules all share it,
        // so after a nested open it returns the newest popup.
        return ReflectionHelpers.getField(activity, "mPopupWindow");
    }

    private View openSettings() {
        click(R.id.settingsButton);
        // Fails at once if the settings button opened nothing, instead of returning a null content
        // view later.
        assertTrue(popup().isShowing());
        return popup().getContentView();
    }

    private void select(Spinner spinner, int position) {
        // Spinner selection callbacks arrive through the looper, so the stored value is checked
        // only after idling.
        spinner.setSelection(position);
        idle();
    }

    private void clickOk(AlertDialog dialog) {
        // Confirms through the dialog's positive button, then idles so that the stored name and
        // any view updates are in place.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String textOf(View view) {
        // Concatenates the text of every TextView under the view, depth-first and without
        // separators. Views that are neither text nor groups add nothing, so a startsWith check
        // sees the first text in the popup.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }
}
