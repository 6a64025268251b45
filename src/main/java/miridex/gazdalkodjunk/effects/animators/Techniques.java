package miridex.gazdalkodjunk.effects.animators;

/**
 * The animations a CustomEffect can play. Slide-ins come from the side they name and end in place;
 * slide-outs leave towards the side they name. SlideInUp rises from below, SlideInDown drops from
 * above.
 */
public enum Techniques {
    Press, Pulse, Tada, Flip, FlipInY,
    SlideInLeft, SlideInRight, SlideInUp, SlideInDown,
    SlideOutLeft, SlideOutRight, SlideOutUp, SlideOutDown
}
