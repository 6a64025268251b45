/*
 * Announces whose turn is next with a small, fixed-height dialog that has no buttons, a centered
 * prompt text and an icon on the left. show stores the player name before opening, because
 * getTitle builds the title from it. Any click handled by onClick plays a click sound when the
 * context is a BoardGameActivity, hides the dialog and then tells the listener to proceed.
 */
package miridex.gazdalkodjunk.common_views;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.board_game.BoardGameActivity;
import miridex.gazdalkodjunk.helpers.ConvertHelper;
import miridex.gazdalkodjunk.sound.SoundManager;

public class NextPlayerDialog extends CustomDialog {
    public interface NextPlayerDialogListener {
        void onNextPlayer();
    }

    public NextPlayerDialog(CustomDialogFrame frame, NextPlayerDialogListener listener) {
        super(frame);
        mListener = listener;
    }

    TextView view;
    String name;
    NextPlayerDialogListener mListener;

    @Override
    protected void initCustomDialog() {
        view = new AppCompatTextView(getContext());
        view.setText("Koppints a képernyőre, ha készen állsz!");
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
    }

    @Override
    protected String getTitle() {
        return name + " következik!";
    }

    @Override
    protected View getMainView() {
        return view;
    }

    @Override
    protected int getHeight() {
        // 110dp converted to pixels for the current screen density.
        return (int)ConvertHelper.convertDpToPixel(110, getContext());
    }

    @Override
    protected WidthType getWidth() {
        return WidthType.SMALL;
    }

    public void show(String playerName) {
        name = playerName;
        super.show();
    }

    @Override
    public void onClick(View view) {
        // For any other context the sound is skipped.
        if (getContext() instanceof BoardGameActivity) {
            BoardGameActivity activity = (BoardGameActivity) getContext();
            activity.playSound(SoundManager.SoundType.CLICK);
        }

        hide();
        // A null listener is allowed; the dialog then only hides.
        if (mListener != null) {
            mListener.onNextPlayer();
        }
    }

    @Override
    protected CustomButton[] getButtons() {
        return new CustomButton[0];
    }

    @Override
    protected int getLeftImageRes() {
        return R.drawable.next_player_icon;
    }

    @Override
    protected boolean setListenerOnDialog() {
        return true;
    }
}
