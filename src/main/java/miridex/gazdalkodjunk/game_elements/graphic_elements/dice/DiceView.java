/*
 * Draws a die face by turning the number into three custom drawable states for one, two and four,
 * as in binary. Example: 5 sets one and four, and 6 sets two and four. setNumber stores the flags
 * and posts a drawable-state refresh, which reads them in onCreateDrawableState.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.dice;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import miridex.gazdalkodjunk.R;

public class DiceView extends androidx.appcompat.widget.AppCompatImageView {

    private static final int[] CONTAINS_ONE = {R.attr.contains_one};
    private static final int[] CONTAINS_TWO = {R.attr.contains_two};
    private static final int[] CONTAINS_FOUR = {R.attr.contains_four};

    /**
     * Volatile so that flags written by setNumber on any thread are seen when the posted refresh
     * runs on the UI thread.
     */
    volatile boolean containsOne;
    volatile boolean containsTwo;
    volatile boolean containsFour;
    Runnable refreshRunnable;

    public DiceView(Context context) {
        super(context);
        init();
    }

    public DiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        containsOne = false;
        containsTwo = false;
        containsFour = false;
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshDrawableState();
            }
        };
    }

    public void setNumber(int number) {
        containsOne = ((number % 2) == 1);
        containsTwo = (number == 2) || (number == 3) || (number == 6);
        containsFour = (number >= 4);
        post(refreshRunnable);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for three extra slots so that all three custom states can be merged into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 3);
        if (containsOne) {
            mergeDrawableStates(drawableState, CONTAINS_ONE);
        }
        if (containsTwo) {
            mergeDrawableStates(drawableState, CONTAINS_TWO);
        }
        if (containsFour) {
            mergeDrawableStates(drawableState, CONTAINS_FOUR);
        }
        return drawableState;
    }
}
