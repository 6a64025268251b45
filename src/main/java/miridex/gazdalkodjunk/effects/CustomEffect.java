package miridex.gazdalkodjunk.effects;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import miridex.gazdalkodjunk.effects.animators.Techniques;

/**
 * An animation of one technique and duration that can be played on any view, as often as needed.
 * A new effect on a view cancels a running one that moves the same properties; a cancelled
 * animation still calls the listener's onAnimationEnd.
 */
public class CustomEffect {
    Techniques technique;
    int duration = 1000;

    public CustomEffect setTechnique(Techniques technique) {
        this.technique = technique;
        return this;
    }

    public CustomEffect setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void applyToView(View view) {
        applyToView(view, null);
    }

    /**
     * Starts the animation on the view; the listener gets the animator's callbacks.
     */
    public void applyToView(View view, AnimatorListenerAdapter listener) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, values(view));
        animator.setDuration(duration);
        animator.setAutoCancel(true);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Slide distances reach just past the parent's edge (the view's own size without a parent).
     * Slide-outs start from where the view is now.
     */
    private PropertyValuesHolder[] values(View view) {
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        float toRight = parent != null ? parent.getWidth() - view.getLeft() : view.getWidth();
        float toBottom = parent != null ? parent.getHeight() - view.getTop() : view.getHeight();
        float toLeft = parent != null ? -view.getRight() : -view.getWidth();
        float toTop = parent != null ? -view.getBottom() : -view.getHeight();
        switch (technique) {
            case Press:
                return scale(1, 0.9f, 1);
            case Pulse:
                return scale(1, 1.1f, 1);
            case Tada:
                return new PropertyValuesHolder[]{
                        PropertyValuesHolder.ofFloat("scaleX", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                        PropertyValuesHolder.ofFloat("scaleY", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                        PropertyValuesHolder.ofFloat("rotation", 0, -3, -3, 3, -3, 3, -3, 3, -3, 0)};
            case Flip:
                // Edge-on at half time, so content swapped then is never seen turning.
                return new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("rotationY", 0, 90, 0)};
            case FlipInY:
                return new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("rotationY", 90, 0),
                        PropertyValuesHolder.ofFloat("alpha", 0, 1)};
            case SlideInLeft:
                return slideIn("translationX", toLeft);
            case SlideInRight:
                return slideIn("translationX", toRight);
            case SlideInUp:
                return slideIn("translationY", toBottom);
            case SlideInDown:
                return slideIn("translationY", toTop);
            case SlideOutLeft:
                return slideOut("translationX", toLeft);
            case SlideOutRight:
                return slideOut("translationX", toRight);
            case SlideOutUp:
                return slideOut("translationY", toTop);
            default:
                return slideOut("translationY", toBottom);
        }
    }

    private static PropertyValuesHolder[] scale(float... values) {
        return new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", values),
                PropertyValuesHolder.ofFloat("scaleY", values)};
    }

    /**
     * Fades in while moving from the given offset to its place.
     */
    private static PropertyValuesHolder[] slideIn(String property, float from) {
        return new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(property, from, 0),
                PropertyValuesHolder.ofFloat("alpha", 0, 1)};
    }

    /**
     * Fades out while moving from where it is now to the given offset.
     */
    private static PropertyValuesHolder[] slideOut(String property, float to) {
        return new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(property, to),
                PropertyValuesHolder.ofFloat("alpha", 0)};
    }
}
