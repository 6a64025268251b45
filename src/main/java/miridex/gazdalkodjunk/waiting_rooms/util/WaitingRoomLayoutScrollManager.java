/*
 * Slides a layout guideline between three stops, at guide percents 0, 0.5 and 1. A click moves it
 * one stop, and a long click on a scroll arrow jumps to an end; every move is a 250 ms animation
 * of the guideline's percent. When it reaches an end stop, that end's label grows into view, and
 * the label shrinks again when the guideline leaves. guidelineState holds the stop last chosen,
 * and the click handlers read it to pick the next move.
 */
package miridex.gazdalkodjunk.waiting_rooms.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;

public class WaitingRoomLayoutScrollManager implements View.OnClickListener, View.OnLongClickListener {

    WaitingRoomActivity activity;
    ImageView scrollRooms;
    ImageView scrollPlayers;
    Guideline guideline;
    TextView playerScrollText;
    TextView roomScrollText;
    GuidelineState guidelineState;
    volatile boolean moving;

    enum GuidelineState {
        MIDDLE, TOP, BOTTOM;
        public float getPosition() {
            switch (this) {
                case MIDDLE: return .5f;
                case BOTTOM: return 1f;
                default: return 0f;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The sound plays on every click, including ones that move nothing, such as the players
        // arrow while already at BOTTOM.
        activity.playSound(SoundManager.SoundType.CLICK);
        if ((v == scrollPlayers) || (v == roomScrollText)) { // both bind to the same action
            // BOTTOM has no case, so the guideline stays put. Steps are single, so from TOP a
            // click reaches MIDDLE, not BOTTOM.
            switch (guidelineState) {
                case MIDDLE:
                    animate(GuidelineState.MIDDLE, GuidelineState.BOTTOM);
                    break;
                case TOP:
                    animate(GuidelineState.TOP, GuidelineState.MIDDLE);
                    break;
            }
        } else if ((v == scrollRooms) || (v == playerScrollText)) { // same here
            switch (guidelineState) {
                case BOTTOM:
                    animate(GuidelineState.BOTTOM, GuidelineState.MIDDLE);
                    break;
                case MIDDLE:
                    animate(GuidelineState.MIDDLE, GuidelineState.TOP);
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        activity.playSound(SoundManager.SoundType.CLICK);
        if (v == scrollPlayers) {
            // From TOP this animates 0 to 1 in one run. If already at BOTTOM, animate returns at
            // once, but the press still counts as handled.
            animate(guidelineState, GuidelineState.BOTTOM);
            return true;
        } else if (v == scrollRooms) {
            animate(guidelineState, GuidelineState.TOP);
            return true;
        }
        return false;
    }

    /**
     * The activity's layout must already hold these views, since the labels are used straight
     * away. Both labels start at zero width because the guideline starts at MIDDLE, which shows no
     * label.
     */
    public WaitingRoomLayoutScrollManager(WaitingRoomActivity activity) {
        this.activity = activity;
        guidelineState = GuidelineState.MIDDLE;
        scrollRooms = activity.findViewById(R.id.waitingRoomScrollRoom);
        scrollPlayers = activity.findViewById(R.id.waitingRoomScrollPlayers);
        guideline = activity.findViewById(R.id.guideline_waiting_room);
        playerScrollText = activity.findViewById(R.id.playersScrollText);
        playerScrollText.setScaleX(0f);
        playerScrollText.setOnClickListener(this);
        roomScrollText = activity.findViewById(R.id.roomsScrollText);
        roomScrollText.setScaleX(0f);
        roomScrollText.setOnClickListener(this);
        scrollRooms.setOnClickListener(this);
        scrollPlayers.setOnClickListener(this);
        scrollPlayers.setOnLongClickListener(this);
        scrollRooms.setOnLongClickListener(this);
    }

    public void animate(GuidelineState start, GuidelineState target) {
        // Already at the stop: nothing moves and the shown label stays.
        if (start == target) return;
        // The state changes when the animation starts, so a click during a run picks its move from
        // the target stop.
        guidelineState = target;
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("y",
                        start.getPosition(), target.getPosition()));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
                // Each frame copies the interpolated fraction into guidePercent and sets the
                // params again so the layout updates. For example, MIDDLE to BOTTOM feeds values
                // rising from 0.5 to 1.
                layoutParams.guidePercent = (Float) animation.getAnimatedValue("y");
                guideline.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (target == GuidelineState.BOTTOM) {
                    // A pivot at the right edge makes the label grow leftward. The width is
                    // measured when the animation ends, after layout.
                    playerScrollText.setPivotX(playerScrollText.getMeasuredWidth());
                    playerScrollText.animate().scaleX(1f).setDuration(100);
                } else if (target == GuidelineState.TOP) {
                    roomScrollText.setPivotX(roomScrollText.getMeasuredWidth());
                    roomScrollText.animate().scaleX(1f).setDuration(100);
                }
                // This hides the label of the end just left. Leaving MIDDLE hides nothing, since
                // MIDDLE has no label.
                if (start == GuidelineState.BOTTOM) {
                    playerScrollText.animate().scaleX(0f).setDuration(100);
                } else if (start == GuidelineState.TOP) {
                    roomScrollText.animate().scaleX(0f).setDuration(100);
                }

            }
        });
        animator.setDuration(250);
        animator.start();
    }

}
