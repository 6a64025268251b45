/*
 * Shows a player's current game state as an icon in an ImageView, with one rule set for the user
 * and another for opponents. Each static method picks a drawable in a switch and keeps -1 when the
 * state has no icon. It then posts the image and visibility change with View.post, so the change
 * runs on the view's UI thread. For opponents, an optional progress bar is also shown or hidden
 * from the same state.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import miridex.gazdalkodjunk.R;

public class PlayerState {

    /**
     * The states a player can be in. Only some of them have an icon, and which ones depends on
     * whether the player is the user or an opponent.
     */
    public static enum PlayerStateType {
        NONE,
        CAN_STEP_ONLY_WITH_6,
        STAY_OUT_ONE_ROUND,
        STAY_OUT_TWO_ROUNDS,
        STAY_OUT_THREE_ROUNDS,
        SHOPPING,
        IN_CAMP,
        OFFERED_CSEB,
        OFFERED_HOUSE_INSURANCE,
        OFFERED_BOOKVOUCHER,
        OFFERED_INSURANCES,
        OFFERED_HOUSE_BUY,
        PAYING_PART,
        LUCKY_CARD
    }

    /**
     * Only the five waiting-out and camp states get an icon for the user. Any other state, for
     * example SHOPPING, keeps -1 and hides the view.
     */
    public static void setUserState(final ImageView stateView,
                                    PlayerStateType type) {
        // -1 means "no icon"; it is tested after the switch instead of setting an image.
        int toSetId = -1;

        switch (type) {
            case CAN_STEP_ONLY_WITH_6:
                toSetId = R.drawable.step_only_with_6;
                break;
            case STAY_OUT_ONE_ROUND:
                toSetId = R.drawable.stay_out_one_round;
                break;
            case STAY_OUT_TWO_ROUNDS:
                toSetId = R.drawable.stay_out_two_rounds;
                break;
            case STAY_OUT_THREE_ROUNDS:
                toSetId = R.drawable.stay_out_three_rounds;
                break;
            case IN_CAMP:
                toSetId = R.drawable.camp_icon;
                break;
        }

        if (toSetId == -1) {
            stateView.post(new Runnable() {
                @Override
                public void run() {
                    stateView.setVisibility(View.GONE);
                }
            });
        } else {
            // The id is copied into a final local so that the anonymous Runnable can capture it.
            final int resource = toSetId;
            stateView.post(new Runnable() {
                @Override
                public void run() {
                    stateView.setImageResource(resource);
                    stateView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Example: SHOPPING sets the shopping_cart icon with the progress bar visible;
     * STAY_OUT_ONE_ROUND shows its icon with the bar hidden; NONE hides both.
     */
    public static void setOpponentState(final ImageView stateView,
                                        final ProgressBar waitForResultProgress,
                                        PlayerStateType type) {
        int toSetId = -1;
        // The progress bar is shown by default. Only NONE and the five waiting-out and camp states
        // turn it off, so every offer, paying, shopping or lucky card state shows it next to its
        // icon.
        boolean showProgress = true;

        switch (type) {
            case CAN_STEP_ONLY_WITH_6:
                toSetId = R.drawable.step_only_with_6;
                showProgress = false;
                break;
            case STAY_OUT_ONE_ROUND:
                toSetId = R.drawable.stay_out_one_round;
                showProgress = false;
                break;
            case STAY_OUT_TWO_ROUNDS:
                toSetId = R.drawable.stay_out_two_rounds;
                showProgress = false;
                break;
            case STAY_OUT_THREE_ROUNDS:
                toSetId = R.drawable.stay_out_three_rounds;
                showProgress = false;
                break;
            case IN_CAMP:
                toSetId = R.drawable.camp_icon;
                showProgress = false;
                break;
            case SHOPPING:
                toSetId = R.drawable.shopping_cart;
                break;
            case OFFERED_CSEB:
                toSetId = R.drawable.cseb_icon;
                break;
            case OFFERED_HOUSE_INSURANCE:
                toSetId = R.drawable.lbk_icon;
                break;
            case OFFERED_BOOKVOUCHER:
                toSetId = R.drawable.konyvut_icon;
                break;
            case OFFERED_INSURANCES:
                toSetId = R.drawable.cards_mini_icon;
                break;
            case OFFERED_HOUSE_BUY:
                toSetId = R.drawable.house_icon_small;
                break;
            case PAYING_PART:
                toSetId = R.drawable.waiting_for_pay_part;
                break;
            case LUCKY_CARD:
                toSetId = R.drawable.lucky_card_simple;
                break;
            // NONE leaves toSetId at -1, so the icon is hidden as well as the progress bar.
            case NONE:
                showProgress = false;
                break;
        }

        // The progress bar is optional; passing null updates only the icon.
        if (waitForResultProgress != null) {
            // A final copy of showProgress for the posted Runnable to capture.
            final boolean progressBarVisible = showProgress;
            waitForResultProgress.post(new Runnable() {
                @Override
                public void run() {
                    if (progressBarVisible) {
                        waitForResultProgress.setVisibility(View.VISIBLE);
                    } else {
                        waitForResultProgress.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Same posting logic as setUserState: -1 hides the icon, and any other id sets it and
        // makes the view visible.
        if (toSetId == -1) {
            stateView.post(new Runnable() {
                @Override
                public void run() {
                    stateView.setVisibility(View.GONE);
                }
            });
        } else {
            final int resource = toSetId;
            stateView.post(new Runnable() {
                @Override
                public void run() {
                    stateView.setImageResource(resource);
                    stateView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
