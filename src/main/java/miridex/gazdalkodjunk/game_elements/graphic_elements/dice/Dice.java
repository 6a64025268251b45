/*
 * Runs a six-sided die shown in a DiceView: it slides the die in and out, cycles random faces, and
 * reports the final face to a ShuffleEndListener. Subclasses choose the show and hide techniques
 * and say whether the die is the user's. The user's die moves its parent view sideways, while
 * other dice run CustomEffect animations on the view itself. There are two ways to roll.
 * startShuffle loops random faces until stopShuffle is called. showShuffle plays a fixed, timed
 * run that ends on a given face, then pulses, plays a sound, hides, and calls onShuffleEnded.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.dice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.Random;

import miridex.gazdalkodjunk.effects.CustomEffect;
import miridex.gazdalkodjunk.effects.animators.Techniques;
import miridex.gazdalkodjunk.game_elements.common.CommonGraphicManager;
import miridex.gazdalkodjunk.helpers.ConvertHelper;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.sound.SoundPlayer;

public abstract class Dice {

    public static final int SHOW_HIDE_EFFECT_DURATION = 250;
    /**
     * Shared by all dice and computed once, from 84 dp, by the first die constructed. The user's
     * die is pushed right by this many pixels to hide it.
     */
    static int USER_DICE_WIDTH = 0;

    CustomEffect showEffect;
    CustomEffect hideEffect;
    CustomEffect showResultEffect;

    protected DiceView dice;
    protected boolean isShuffling;
    /**
     * 0 means no face is preset. Otherwise stopShuffle shows this face once and then clears it
     * back to 0.
     */
    int numberToGive;
    int currentNumber;

    Runnable diceHideRunnable;
    Runnable shuffleEndRunnable;
    Runnable shuffleRunnable;
    Runnable startShuffleRunnable;

    protected ShuffleEndListener shuffleEndListener;
    protected SoundPlayer soundPlayer;

    Random random;
    /**
     * Set while a show animation runs so that repeated show calls are ignored. Cleared in the
     * animation's end callback.
     */
    protected boolean startedToShow;

    public Dice(DiceView dice, final ShuffleEndListener shuffleEndListener,
                SoundPlayer soundPlayer) {
        this.shuffleEndListener = shuffleEndListener;
        if (USER_DICE_WIDTH == 0) {
            USER_DICE_WIDTH = (int) ConvertHelper.convertDpToPixel(84, dice.getContext());
        }
        this.dice = dice;
        this.soundPlayer = soundPlayer;
        random = new Random();

        shuffleRunnable = new Runnable() {
            @Override
            public void run() {
                // Picks a face from 1 to 6, then reposts itself after 1 to 10 ms. The faces keep
                // changing until stopShuffle removes the callback.
                int number = random.nextInt(6) + 1;
                setToNumber(number);
                int delay = random.nextInt(10) + 1;
                dice.postDelayed(shuffleRunnable, delay);
            }
        };

        startShuffleRunnable = new Runnable() {
            @Override
            public void run() {
                startShuffle();
            }
        };

        shuffleEndRunnable = new Runnable() {
            @Override
            public void run() {
                // Reports whichever face was set last, after the die has finished hiding.
                shuffleEndListener.onShuffleEnded(currentNumber);
            }
        };

        diceHideRunnable = new Runnable() {
            @Override
            public void run() {
                // Hides the die first and then reports the face through shuffleEndRunnable.
                hide(shuffleEndRunnable);
            }
        };
    }

    private void setToNumber(int number) {
        currentNumber = number;
        dice.setNumber(currentNumber);
    }

    public boolean isDiceVisible() {
        // The die counts as visible only when its alpha is above 0.5; init starts non-user dice at
        // 0.
        return dice.getAlpha() > 0.5f;
    }

    public void showAndStartShuffle() {
        show(startShuffleRunnable);
    }

    public boolean isShuffling() {
        return isShuffling;
    }

    public void startShuffle() {
        isShuffling = true;
        dice.post(shuffleRunnable);
    }

    public void stopShuffle() {
        isShuffling = false;
        dice.removeCallbacks(shuffleRunnable);
        // A preset face wins and is consumed. Example: after setNumberToGive(4), this stop shows 4
        // and the next stop picks a random face.
        if (numberToGive != 0) {
            int numberToGive = this.numberToGive;
            this.numberToGive = 0;
            setToNumber(numberToGive);
        } else {
            setToNumber(random.nextInt(6) + 1);
        }
    }

    /**
     * Unlike stopShuffle, leaves the last shuffled face in place when no face was preset.
     */
    public void stopShuffleWithoutCallback() {
        dice.removeCallbacks(shuffleRunnable);
        isShuffling = false;
        if (numberToGive != 0) {
            int numberToGive = this.numberToGive;
            this.numberToGive = 0;
            setToNumber(numberToGive);
        }
    }

    public void setNumberToGive(int numberToGive) {
        this.numberToGive = numberToGive;
    }

    public abstract Techniques getShowTechnique();
    public abstract Techniques getHideTechnique();
    public abstract boolean isUserDice();

    /**
     * Builds the show, hide and result-pulse effects. The show and hide effects come from the
     * abstract technique getters, so fields those getters read must already be set.
     */
    protected void init() {
        showResultEffect = new CustomEffect()
                .setTechnique(Techniques.Pulse).setDuration(350);
        showEffect = new CustomEffect().setTechnique(getShowTechnique())
                .setDuration(SHOW_HIDE_EFFECT_DURATION);
        hideEffect = new CustomEffect().setTechnique(getHideTechnique())
                .setDuration(SHOW_HIDE_EFFECT_DURATION);
        // A non-user die starts fully transparent and stays unseen until show runs its effect.
        if (!isUserDice()) {
            dice.setAlpha(0f);
        }
    }

    public void showShuffle(final int number) {
        // Schedules 10 to 19 random faces, 10 to 14 ms apart. The final face lands at the summed
        // delay, about 100 to 266 ms from now.
        int shuffleCount = random.nextInt(10) + 10;
        int totalDelay = 0;
        for (int i = 0; i < shuffleCount; ++i) {
            int currentDelay = random.nextInt(5) + 10;
            int imageNum = random.nextInt(6) + 1;
            // Each delay counts from the moment of this call, so the total is accumulated to space
            // the faces out one after another.
            dice.postDelayed(new ImageSetRunnable(imageNum), totalDelay);
            totalDelay += currentDelay;
        }
        // The requested face is set last, after every random face, and starts the pulse, sound and
        // hide sequence.
        dice.postDelayed(new LastImageSetRunnable(number), totalDelay);
    }

    public void show(final Runnable listener) {
        // A second show call during a running show is dropped, and its listener never runs.
        if (startedToShow) {
            return;
        }
        startedToShow = true;
        if (isUserDice()) {
            // The user's die slides its parent back to translationX 0, undoing the USER_DICE_WIDTH
            // shift applied by hide.
            final ViewPropertyAnimator propertyAnimator = ((View)dice.getParent()).animate();
            propertyAnimator
                    .translationX(0)
                    .setDuration(SHOW_HIDE_EFFECT_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // A view's animate() returns the same ViewPropertyAnimator each time,
                            // so the listener is cleared to keep it from firing on later
                            // animations of that view.
                            propertyAnimator.setListener(null);
                            if (listener != null) {
                                listener.run();
                            }
                            startedToShow = false;
                        }
                    });
        } else {
            showEffect.applyToView(dice, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.run();
                    }
                    startedToShow = false;
                }
            });
        }
    }

    /**
     * Unlike show, hide has no re-entry guard; each call starts its own animation and runs its
     * listener.
     */
    public void hide(final Runnable listener) {
        if (isUserDice()) {
            final ViewPropertyAnimator propertyAnimator = ((View)dice.getParent()).animate();
            propertyAnimator
                    .translationX(USER_DICE_WIDTH)
                    .setDuration(SHOW_HIDE_EFFECT_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            propertyAnimator.setListener(null);
                            if (listener != null) {
                                listener.run();
                            }
                        }
                    });
        } else {
            hideEffect.applyToView(dice, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (listener != null) {
                        listener.run();
                    }
                }
            });
        }
    }

    /**
     * Sets one intermediate face during showShuffle.
     */
    private class ImageSetRunnable implements Runnable {

        int imageNum;

        public ImageSetRunnable(int imageNum) {
            this.imageNum = imageNum;
        }

        @Override
        public void run() {
            setToNumber(imageNum);
        }
    }

    /**
     * Sets the final face of showShuffle and starts the pulse, sound and delayed hide.
     */
    private class LastImageSetRunnable implements Runnable {

        int imageNum;

        public LastImageSetRunnable(int imageNum) {
            this.imageNum = imageNum;
        }

        @Override
        public void run() {
            setToNumber(imageNum);

            showResultEffect.applyToView(dice, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (dice.getContext() == null) {
                        return;
                    }
                    if (soundPlayer != null) {
                        soundPlayer.playSound(SoundManager.SoundType.THROW_DICE);
                    }
                    // After the pulse and sound, the die waits a quarter of MESSAGE_DURATION
                    // before diceHideRunnable hides it and reports the face.
                    dice.postDelayed(diceHideRunnable, CommonGraphicManager.MESSAGE_DURATION / 4);
                }
            });
        }
    }
}
