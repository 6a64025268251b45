/*
 * A House view with no behaviour of its own; its three constructors only pass their arguments to
 * House.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements;

import android.content.Context;
import android.util.AttributeSet;

public class OpponentHouse extends House {
    public OpponentHouse(Context context) {
        super(context);
    }

    public OpponentHouse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpponentHouse(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
