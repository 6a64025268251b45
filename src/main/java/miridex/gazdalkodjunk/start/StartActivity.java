/*
 * Runs the start screen: it loads the "saved_game" and "game_settings" preferences, builds the
 * button manager and user data handler, and marks whether a regular or board game save exists.
 * While resumed, a connectivity receiver enables or dims the online button. Settings, help and
 * colour choice open in a centred PopupWindow over a tappable transparent background. Board game,
 * username and new-game choices use AlertDialogs held one at a time in the dialog field. Its
 * buttons launch MainActivity, BoardGameActivity or WaitingRoomActivity. Settings must be loaded
 * before checkSavedGame, because the regular save key comes from the current settings.
 */
package miridex.gazdalkodjunk.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import miridex.gazdalkodjunk.MainActivity;
import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.board_game.BoardGameActivity;
import miridex.gazdalkodjunk.common_views.BoardGameModeDialog;
import miridex.gazdalkodjunk.common_views.ChooseColorDialog;
import miridex.gazdalkodjunk.common_views.SettingsDialog;
import miridex.gazdalkodjunk.helpers.ConvertHelper;
import miridex.gazdalkodjunk.settings.Settings;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.sound.SoundPlayer;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;

/**
 * Acts as the listener for the settings, colour and board game mode dialogs it inflates, and as
 * the sound player for them.
 */
public class StartActivity extends AppCompatActivity implements SettingsDialog.SettingsDialogListener, SoundPlayer,
											ChooseColorDialog.ChosenColorChangeListener, BoardGameModeDialog.BoardGameDialogListener {
	/**
	 * Selects which layout and width showPopup(PopupType) uses.
	 */
	public enum PopupType {SETTINGS, HELP, COLOR_CHOOSE}


	/**
	 * At most one AlertDialog is tracked; each builder's dismiss listener resets this to null, so
	 * hideDialogIfPresent only closes a dialog that is still live.
	 */
	AlertDialog dialog;

	public static final String ROOM_ID = "room_id";

	/**
	 * 8 dp in pixels, set in onCreate and subtracted on both sides of the main view's width for
	 * the settings and help popups.
	 */
	int margin;

	ButtonManager buttonManager;
	UserDataHandlerStart userDataHandler;

	View mainView;

	boolean createdNow;

	/**
	 * Null until the first popup is shown and replaced by each showPopup(PopupType); dismissPopup
	 * dereferences it without a check.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Visible only while a popup is shown; a tap on it closes the popup.
	 */
	View transparentBg;

	SoundManager soundManager;
	/**
	 * Mirrors the "sound" preference; a SoundManager exists only while this is true.
	 */
	boolean soundOn;

	ServiceConnectionHandler serviceConnectionHandler;

	/**
	 * An active network that is connected enables the online game button.
	 */
	private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
			// A missing connectivity manager or no active network both count as disconnected.
			NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();

			if(networkInfo != null && networkInfo.isConnected()) {
				onNetworkInfoChanged(true);
			} else
				onNetworkInfoChanged(false);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_start);
		// Used for the delayed board game dialog; onDestroy clears its pending messages.
		handler = new Handler();

		createdNow = true;

		mainView = findViewById(R.id.main);
		transparentBg = findViewById(R.id.transparentBg);

		serviceConnectionHandler = new ServiceConnectionHandler(this);

		transparentBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPopupWindow != null)
					dismissPopup();
			}
		});

		// init sets soundOn from preferences, so it must run before the check below that creates
		// the SoundManager.
		init();

		margin = (int)ConvertHelper.convertDpToPixel(8, this);

		if(soundOn) {
			soundManager = new SoundManager(this);
		}
	}

	private void onNetworkInfoChanged(boolean isConnected) {
		// A disabled online button is drawn at 40% opacity.
		buttonManager.onlineGameButton.setAlpha(isConnected ? 1.0f : 0.4f);
		buttonManager.onlineGameButton.setEnabled(isConnected);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		serviceConnectionHandler.onActivityDestroy();

		// Drops any pending delayed dialog so it cannot run after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	private void init() {
		// "saved_game" holds saves and board game player names; "game_settings" holds sound,
		// ad-free, username, colour and points.
		savedGamePreferences = getApplicationContext().getSharedPreferences("saved_game", MODE_PRIVATE);
		settingsPreferences = getApplicationContext().getSharedPreferences("game_settings", MODE_PRIVATE);

		soundOn = settingsPreferences.getBoolean("sound", false);
		isAdFree = settingsPreferences.getBoolean("adfree", false);

		// Settings come first because checkSavedGame needs the save key, and the ButtonManager
		// must exist before checkSavedGame sets its continue button.
		loadSettings();
		buttonManager = new ButtonManager(this);
		userDataHandler = new UserDataHandlerStart(this);
		checkSavedGame();
	}

	public void setAdFree() {
		isAdFree = true;
		// Written only when the key is absent; an existing stored value is left as is, while the
		// in-memory flag becomes true either way.
		if(!settingsPreferences.contains("adfree"))
			settingsPreferences.edit().putBoolean("adfree", true).apply();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the online button is updated only while
		// the screen is in the foreground.
		registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		if(soundManager != null)
			soundManager.create();

		// Reloaded on each resume, so points written while another activity ran are shown.
		userDataHandler.loadUserPoints();

		checkSavedGame();
		// An empty username, the default on first run, forces the mandatory username dialog.
		if(userDataHandler.username.equals(""))
			showChangeUsernameDialog(true);
 	}

	@Override
	public void onPause() {
		unregisterReceiver(networkStateReceiver);
		super.onPause();

		if(soundManager != null) {
			soundManager.release();
		}
	}

	Settings settings;

	boolean hasSavedGame;
	boolean hasSavedBoardGame;

	SharedPreferences savedGamePreferences;
	SharedPreferences settingsPreferences;

	Handler handler;

	boolean isAdFree;

	private void loadSettings() {
		settings = new Settings(settingsPreferences);
	}

	private void checkSavedGame() {
		hasSavedGame = savedGamePreferences.contains(settings.getSaveStringName());
		hasSavedBoardGame = savedGamePreferences.contains("saved_board_game");
		buttonManager.setContinueButton(hasSavedGame);
	}


//DIALOG
	@Override
	public void onSettingsChanged() {
		// The save key can change with the settings, so both flags are recomputed.
		loadSettings();
		checkSavedGame();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open popup first and leaves the activity only when none is showing.
		if(mPopupWindow != null && mPopupWindow.isShowing())
			dismissPopup();
		else
			super.onBackPressed();
	}

	/**
	 * Reuses the current mPopupWindow; the overlay is shown first so taps outside the popup reach
	 * it.
	 */
	private void showPopup() {
		transparentBg.setVisibility(View.VISIBLE);
		mPopupWindow.showAtLocation(mainView, Gravity.CENTER, 0, 0);
	}

	private void dismissPopup() {
		mPopupWindow.dismiss();
		transparentBg.setVisibility(View.GONE);
	}

	/**
	 * Any popup already showing is closed first. Example of the width: with a 1080 px main view
	 * and a 21 px margin, the settings or help popup is 1080 - 42 = 1038 px wide, while the colour
	 * chooser wraps its content.
	 */
	private void showPopup(PopupType popupType) {
		if(mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();

		View content = null;
		int width = 0;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;

		switch(popupType) {
			case SETTINGS:
				content = LayoutInflater.from(this).inflate(R.layout.settings_layout, null);
				width = mainView.getWidth() - margin * 2;
				((SettingsDialog)content).init(this, settingsPreferences, isAdFree);
				break;
			case HELP:
				content = LayoutInflater.from(this).inflate(R.layout.rules_dialog, null);
				width = mainView.getWidth() - margin * 2;
				break;
			case COLOR_CHOOSE:
				content = LayoutInflater.from(this).inflate(R.layout.choose_color_dialog, null);
				((ChooseColorDialog)content).init(this);
				width = LinearLayout.LayoutParams.WRAP_CONTENT;
				break;
			default:
				height = 0;
				break;
		}



		mPopupWindow = new PopupWindow(
				content,
				width,
				height);

		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		// Elevation lets the popup cast a shadow above the overlay.
		mPopupWindow.setElevation(5.0f);
		showPopup();
	}

	public void showSettingsDialog() {
		showPopup(PopupType.SETTINGS);
	}


	public void showHelpDialog() {
		showPopup(PopupType.HELP);
	}

//GAME START
	public void startOnlineGame() {
		startActivity(new Intent(this, WaitingRoomActivity.class));
	}

	/**
	 * With a board game save, the user first picks between a new game and continuing.
	 */
	public void onBoardGameButtonClick() {
		if(hasSavedBoardGame)
			showSavedBoardGameDialog();
		else showBoardGameDialog();
	}

	private void hideDialogIfPresent() {
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	private void showSavedBoardGameDialog() {
		hideDialogIfPresent();
		dialog = new AlertDialog.Builder(this)
				.setTitle("Társas mód")
				.setMessage("Szeretnéd folytatni az előző játékot, vagy inkább újat kezdenél?")
				.setPositiveButton("Új játék", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The save is removed with commit, and the mode dialog is posted 500 ms
						// later through the handler. hasSavedBoardGame stays true until
						// checkSavedGame runs again on resume.
						savedGamePreferences.edit().remove("saved_board_game").commit();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								showBoardGameDialog();
							}
						}, 500);
					}
				})
				.setNeutralButton("Folytatás", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Continuing starts BoardGameActivity with no extras.
						startActivity(new Intent(StartActivity.this, BoardGameActivity.class));
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						StartActivity.this.dialog = null;
					}
				})
				.create();

		dialog.show();
	}

	private void showBoardGameDialog() {
		hideDialogIfPresent();
		BoardGameModeDialog content = (BoardGameModeDialog)LayoutInflater.from(this).inflate(R.layout.board_game_dialog, null);
		// Names stored by startBoardGame prefill the dialog; null means no earlier list, so the
		// plain init is used.
		Set<String> savedNames = savedGamePreferences.getStringSet("names", null);

		if(savedNames == null) {
			content.init(this);
		} else {
			content.init(this, savedNames);
		}

		dialog = new AlertDialog.Builder(this)
				.setTitle("Társas mód")
				.setView(content)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						StartActivity.this.dialog = null;
					}
				})
				.create();

		dialog.show();
	}

	@Override
	public void changePieceColor() {
		showPopup(PopupType.COLOR_CHOOSE);
	}

	@Override
	public void changeUsername() {
		// The settings popup is closed before the optional username dialog opens.
		dismissPopup();
		showChangeUsernameDialog(false);
	}

	/**
	 * The dialog cannot be cancelled, so OK is the only way out; the explanatory text appears only
	 * when it is mandatory.
	 */
	private void showChangeUsernameDialog(boolean isMandatory) {
		hideDialogIfPresent();
		final View content = LayoutInflater.from(this).inflate(R.layout.change_username_dialog, null);
		final EditText editText = content.findViewById(R.id.newUsername);
		editText.setText(settingsPreferences.getString("username", ""));

		if(!isMandatory) {
			content.findViewById(R.id.usernameChangeText).setVisibility(View.GONE);
		}

		dialog = new AlertDialog.Builder(this)
				.setTitle("Válassz felhasználónevet")
				.setView(content)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newUsername = editText.getText().toString();
						// Empty input becomes "Anonymous", and longer input is cut to its first 12
						// characters, so a 15-character name keeps only characters 0 to 11.
						if(newUsername.equals("")) {
							newUsername = "Anonymous";
						}
						if(newUsername.length() > 12)
							newUsername = newUsername.substring(0, 12);

						// Both the in-memory and stored name are updated, so the next onResume
						// check finds a non-empty name.
						userDataHandler.username = newUsername;
						settingsPreferences.edit().putString("username", newUsername).apply();
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						StartActivity.this.dialog = null;
					}
				})
				.create();

		dialog.show();
	}

	public void onNewGameButtonClick() {
		// A save matching the current settings needs confirmation before it is replaced.
		if(hasSavedGame) {
			showSavedGameDialog();
		} else
			startActivity(new Intent(this, MainActivity.class));
	}

	private void showSavedGameDialog() {
		hideDialogIfPresent();
		dialog = new AlertDialog.Builder(this)
				.setTitle("Új játék")
				.setMessage("Korábban elkezdtél egy játékot ezekkel a beállításokkal. Valóban új játékot szeretnél indítani?")
				.setPositiveButton("Igen", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startNewGame();
					}
				})
				.setNeutralButton("Mégse", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						StartActivity.this.dialog = null;
					}
				})
				.create();

		dialog.show();
	}


	public void continueGame() {
		startActivity(new Intent(this, MainActivity.class));
	}

	private void startNewGame() {
		// The save is removed with commit, so it is on disk before MainActivity starts.
		savedGamePreferences.edit().remove(settings.getSaveStringName()).commit();
		startActivity(new Intent(this, MainActivity.class));
	}

	@Override
	public void startBoardGame(ArrayList<String> names) {
		hideDialogIfPresent();
		// The HashSet drops duplicate names and their order: for example "A", "A", "B" are stored
		// as two entries.
		Set<String> nameSet = new HashSet<>(names);
		savedGamePreferences.edit().putStringSet("names", nameSet).apply();
		startActivity(new Intent(this, BoardGameActivity.class));
	}

	@Override
	public void notEnoughPlayers() {
		Toast.makeText(this, "Írj be legalább két nevet!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSoundSettingsChanged(boolean newValue) {
		// Turning sound on creates the manager if needed and calls create on it; turning it off
		// releases the manager and drops it.
		soundOn = newValue;
		if(soundOn) {
			if(soundManager == null)
				soundManager = new SoundManager(this);
			soundManager.create();
		} else {
			if(soundManager != null)
				soundManager.release();
			soundManager = null;
		}
	}

	@Override
	public void onMakeAdfree() {
		dismissPopup();
		// The popup is closed and the ad-free flow is handed to serviceConnectionHandler.
		serviceConnectionHandler.onMakeAdfree();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1001 is forwarded; other results are ignored here.
		if(requestCode == 1001) {
			serviceConnectionHandler.processResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void playSound(SoundManager.SoundType soundType) {
		// No sound plays while sound is off or no manager exists.
		if(soundOn && soundManager != null)
			soundManager.playSoundEffect(soundType);
	}

	@Override
	public void onChosenColorChanged(int newColor) {
		// The chosen colour is stored and the colour popup is closed.
		settingsPreferences.edit().putInt("chosen_color", newColor).apply();
		dismissPopup();
	}
}
