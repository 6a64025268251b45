/*
 * A button variant that keeps CustomButton's behaviour but swaps in the white background with blue
 * text.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import miridex.gazdalkodjunk.R;

public class CustomButtonWhite extends CustomButton implements View.OnClickListener{

    public CustomButtonWhite(Context context) {
        super(context);
        init();
    }

    public CustomButtonWhite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomButtonWhite(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();
    }


    /**
     * Runs after the parent constructor in every constructor, so this background and text color
     * replace any set there.
     */
    private void init() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_white));
        setTextColor(getResources().getColor(R.color.button_blue));
    }
}
