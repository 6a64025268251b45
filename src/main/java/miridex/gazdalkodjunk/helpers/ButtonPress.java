/*
 * Plays a press animation on a view through one lazily created CustomEffect that every call
 * shares, with 250 ms as the default duration. One pair of overloads detaches the view's click
 * listener while the animation runs, then attaches the given listener and runs the callback. The
 * other pair passes an animator listener straight to the effect.
 */
package miridex.gazdalkodjunk.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import miridex.gazdalkodjunk.effects.CustomEffect;
import miridex.gazdalkodjunk.effects.animators.Techniques;

public class ButtonPress {
    /**
     * Shared by all calls; each call sets the duration just before applying the effect.
     */
    static CustomEffect pressEffect;

    public static void doButtonPress(final View view, int duration, final Runnable toRunAfter, final View.OnClickListener viewListener) {
        if (pressEffect == null) {
            pressEffect = new CustomEffect()
                    .setTechnique(Techniques.Press);
        }

        pressEffect.setDuration(duration);
        // Block further clicks until the press animation has finished
        view.setOnClickListener(null);
        pressEffect.applyToView(view, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This attaches the listener passed in, not the one the view had before, so
                // passing null leaves the view without a click listener.
                view.setOnClickListener(viewListener);
                if (toRunAfter != null) {
                    toRunAfter.run();
                }
            }
        });
    }

    public static void doButtonPress(final View view, final Runnable toRunAfter, final View.OnClickListener viewListener) {
        doButtonPress(view, 250, toRunAfter, viewListener);
    }

    public static void doButtonPress(final View view, int duration, AnimatorListenerAdapter listener) {
        if (pressEffect == null) {
            pressEffect = new CustomEffect()
                    .setTechnique(Techniques.Press);
        }

        pressEffect.setDuration(duration);
        pressEffect.applyToView(view, listener);
    }

    public static void doButtonPress(final View view, AnimatorListenerAdapter listener) {
        doButtonPress(view, 250, listener);
    }
}
