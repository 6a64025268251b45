/*
 * A scrollable settings panel that mirrors game options stored in SharedPreferences. init must be
 * called once the layout's children exist: it binds the child views, copies the stored values into
 * them, hides the ad-free entry when needed, and only then registers this object as the listener
 * of every control. From then on each control's callback writes its own key back through an
 * editor, and the switch, radio-group and click handlers also call back into the StartActivity
 * given to init. Every handler uses settingsPreferences, so none may run before init.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.start.StartActivity;

public class SettingsDialog extends ScrollView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * The spinner position is used as an index here: position 0 stores 20_000 and position 2
     * stores 5_000, and loadSettings searches this same array to go from a stored amount back to a
     * position.
     */
    static final int[] startingAmounts = new int[]{20_000, 100_000, 5_000, 50_000};
    /**
     * Radio button ids in opponent-count order: index i stands for i + 1 opponents, so
     * two_opponents is stored as 2.
     */
    static final int[] OPPONENT_COUNT_BUTTON_NAMES = new int[]{
            R.id.one_opponent,
            R.id.two_opponents,
            R.id.three_opponents
    };
    SharedPreferences settingsPreferences;
    View view;
    TextView name;
    TextView changePieceColorButton;
    TextView adfreeButton;
    TextView changeUsernameButton;
    View adfreeUnderline;
    ImageView pieceColor;
    SwitchCompat showOpponentMovement;
    SwitchCompat throwAgain;
    SwitchCompat houseBuy;
    SwitchCompat noNegativeLuckyCards;
    Spinner gameModeSpinner;
    Spinner displaySpinner;
    RadioGroup opponentCountGroup;
    SwitchCompat sound;
    SeekBar speedSeekBar;
    /**
     * Receives the click, sound and settings-change callbacks; it is set in init and stays null
     * before that.
     */
    StartActivity settingsDialogListener;

    public SettingsDialog(Context context) {
        super(context);
    }

    public SettingsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingsDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onCheckedChanged(CompoundButton switchCompat, boolean isChecked) {
        SharedPreferences.Editor editor = this.settingsPreferences.edit();
        if(switchCompat == sound) {
            editor.putBoolean("sound", isChecked);
            settingsDialogListener.onSoundSettingsChanged(isChecked);
            editor.apply();
            return;
        }
        if(switchCompat == showOpponentMovement) {
            editor.putBoolean("show_opponent_movement", isChecked);
        } else if(switchCompat == throwAgain) {
            editor.putBoolean("can_throw_again", isChecked);
        } else if(switchCompat == noNegativeLuckyCards) {
            editor.putBoolean("no_negative_lucky_cards", isChecked);
        } else if(switchCompat == houseBuy) {
            editor.putBoolean("buy_house_rule", isChecked);
        }
        settingsDialogListener.onSettingsChanged();
        editor.apply();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId){
        // Linear search for the checked id; an id that is not in the table, such as -1 when the
        // group is cleared, writes nothing and notifies no one.
        for (int i = 0; i < OPPONENT_COUNT_BUTTON_NAMES.length; i++) {
            if(OPPONENT_COUNT_BUTTON_NAMES[i] == checkedId) {
                int opponentNum = i + 1;
                this.settingsPreferences.edit().putInt("opponent_count", opponentNum).apply();
                settingsDialogListener.onSettingsChanged();
                break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        this.settingsPreferences.edit().putInt("speed", i).apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        SharedPreferences.Editor editor = this.settingsPreferences.edit();
        if(adapterView == displaySpinner){
            editor.putBoolean("display", i == 1);
        } else if(adapterView == gameModeSpinner) {
            editor.putInt("starting_money", startingAmounts[i]);
        }

        editor.apply();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public interface SettingsDialogListener {
        void onSettingsChanged();
        void onMakeAdfree();
        void onSoundSettingsChanged(boolean isEnabled);
        void changePieceColor();
        void changeUsername();
    }

    /**
     * Order matters: views must be bound before they are filled, and listeners come last so that
     * filling the switches and the radio group does not trigger the handlers that write and
     * notify.
     */
    public void init(StartActivity startActivity, SharedPreferences sp, boolean isAdfree){
        settingsPreferences = sp;
        this.settingsDialogListener = startActivity;
        loadViews();
        loadSettings();
        // Both the button and its underline are removed from layout, so no gap or stray line is
        // left behind.
        if(isAdfree) {
            adfreeButton.setVisibility(View.GONE);
            adfreeUnderline.setVisibility(View.GONE);
        }
        setListeners();
    }

    /**
     * Looks the controls up among this view's descendants, so the layout holding these ids must
     * already be inflated inside this ScrollView.
     */
    private void loadViews(){
        changePieceColorButton = this.findViewById(R.id.changePieceColor);
        changeUsernameButton = this.findViewById(R.id.changePlayerName);
        name = this.findViewById(R.id.playerNameText);
        sound = this.findViewById(R.id.soundSwitch);
        pieceColor = this.findViewById(R.id.pieceColor);
        showOpponentMovement= this.findViewById(R.id.showOpponentMovementsSwitch);
        throwAgain = this.findViewById(R.id.throwAgainSwitch);
        houseBuy = this.findViewById(R.id.buyHouseOnlyOnSomeFields);
        noNegativeLuckyCards = this.findViewById(R.id.noNegativeLuckyCardsSwitch);
        gameModeSpinner = this.findViewById(R.id.startingMoneySpinner);
        displaySpinner = this.findViewById(R.id.displaySpinner);
        opponentCountGroup = this.findViewById(R.id.opponentCountGroup);
        speedSeekBar = this.findViewById(R.id.speedSeekBar);
        adfreeButton = this.findViewById(R.id.makeAdfreeButton);
        adfreeUnderline = this.findViewById(R.id.adfreeUnderline);
    }

    private void loadSettings() {
        this.name.setText("Játékos neve: " + this.settingsPreferences.getString("username", ""));
        // The stored int is an ordinal into PieceType; the default 0 picks the first constant.
        GameBoardField.PieceType type = GameBoardField.PieceType.values()[this.settingsPreferences.getInt("chosen_color", 0)];
        pieceColor.setImageResource(type.getIconImageRes());
        speedSeekBar.setProgress(this.settingsPreferences.getInt("speed", 2));
        // A stored count of 1 to 3 maps back to button index 0 to 2; with nothing stored, the
        // default 2 checks two_opponents.
        opponentCountGroup.check(OPPONENT_COUNT_BUTTON_NAMES[this.settingsPreferences.getInt("opponent_count", 2) - 1]);
        showOpponentMovement.setChecked(this.settingsPreferences.getBoolean("show_opponent_movement", true));
        throwAgain.setChecked(this.settingsPreferences.getBoolean("can_throw_again", false));
        houseBuy.setChecked(this.settingsPreferences.getBoolean("buy_house_rule", false));
        noNegativeLuckyCards.setChecked(this.settingsPreferences.getBoolean("no_negative_lucky_cards", false));
        sound.setChecked(this.settingsPreferences.getBoolean("sound", false));

        // Reverse lookup of the stored amount: with nothing stored, the default startingAmounts[0]
        // selects position 0, while an amount missing from the table leaves the position at -1.
        int startingAmount = this.settingsPreferences.getInt("starting_money", startingAmounts[0]);
        int startingMoneySpinnerPos = -1;
        for (int i = 0; i < startingAmounts.length; i++) {
            if(startingAmount == startingAmounts[i]) {
                startingMoneySpinnerPos = i;
            }
        }
        gameModeSpinner.setSelection(startingMoneySpinnerPos);

        // Mirrors onItemSelected: true selects position 1 and false selects position 0.
        if(this.settingsPreferences.getBoolean("display", false)) {
            displaySpinner.setSelection(1);
        } else {
            displaySpinner.setSelection(0);
        }
    }

    private void setListeners(){
        adfreeButton.setOnClickListener(this);
        changeUsernameButton.setOnClickListener(this);
        changePieceColorButton.setOnClickListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);
        opponentCountGroup.setOnCheckedChangeListener(this);
        showOpponentMovement.setOnCheckedChangeListener(this);
        throwAgain.setOnCheckedChangeListener(this);
        houseBuy.setOnCheckedChangeListener(this);
        noNegativeLuckyCards.setOnCheckedChangeListener(this);
        sound.setOnCheckedChangeListener(this);
        displaySpinner.setOnItemSelectedListener(this);
        gameModeSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View view) {
        settingsDialogListener.playSound(SoundManager.SoundType.CLICK);
        if(view == adfreeButton) {
            settingsDialogListener.onMakeAdfree();
        } else if(view == this.changePieceColorButton){
            settingsDialogListener.changePieceColor();
        } else if(view == changeUsernameButton){
            settingsDialogListener.changeUsername();
        }
    }
}
