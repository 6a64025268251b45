/*
 * Reads room settings from a scrolling form: the number of players from a radio group, plus
 * private and hidden switches. init must be called once the child views exist, because it looks
 * them up and attaches the listener; before that the fields are null and the getters throw
 * NullPointerException. The listener ties the switches so that a hidden room is also private.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.SwitchCompat;

import miridex.gazdalkodjunk.R;

public class NewRoomDialog extends ScrollView implements CompoundButton.OnCheckedChangeListener {
    RadioGroup playerCountGroup;
    SwitchCompat privateRoomCheckBox;
    SwitchCompat hiddenRoomCheckBox;

    public NewRoomDialog(Context context) {
        super(context);
    }

    public NewRoomDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewRoomDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewRoomDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Unchecking private also unchecks hidden, and checking hidden also checks private; each
        // nested setChecked fires this method again but lands in a branch that changes nothing,
        // e.g. unchecking private sets hidden false, whose callback with b false does nothing.
        if (compoundButton == privateRoomCheckBox) {
            if (!b) {
                hiddenRoomCheckBox.setChecked(false);
            }
        } else if (compoundButton == hiddenRoomCheckBox) {
            if (b) {
                privateRoomCheckBox.setChecked(true);
            }
        }
    }

    public void init() {
        playerCountGroup = findViewById(R.id.onlineRoomPlayerCountGroup);
        privateRoomCheckBox = findViewById(R.id.privateRoomCheckBox);
        hiddenRoomCheckBox = findViewById(R.id.hiddenRoomCheckBox);

        privateRoomCheckBox.setOnCheckedChangeListener(this);
        hiddenRoomCheckBox.setOnCheckedChangeListener(this);
    }

    public boolean isPrivate() {
        return privateRoomCheckBox.isChecked();
    }

    public boolean isHidden() {
        return hiddenRoomCheckBox.isChecked();
    }

    static final int[] RADIO_BUTTON_RES = new int[] {R.id.twoPlayers, R.id.threePlayers, R.id.fourPlayers};

    public int getPlayersCount() {
        int checkedButton = playerCountGroup.getCheckedRadioButtonId();

        for (int i = 0; i < RADIO_BUTTON_RES.length; ++i) {
            if (RADIO_BUTTON_RES[i] == checkedButton) {
                // Maps the button's index to a count: index 0 gives 2 players, index 2 gives 4.
                return i + 2;
            }
        }

        // When no listed button is checked, the count falls back to 2.
        return 2;
    }
}
