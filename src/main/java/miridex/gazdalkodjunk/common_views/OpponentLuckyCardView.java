/*
 * Shows a given text by animating the view's vertical offset to zero and hides it by sliding it up
 * 128dp, each over 250 ms; a tap hides it while it is shown.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import miridex.gazdalkodjunk.helpers.ConvertHelper;

public class OpponentLuckyCardView extends AppCompatTextView implements View.OnClickListener {
    float translation;
    boolean isShown;
    public OpponentLuckyCardView(@NonNull Context context) {
        super(context);
        init();
    }

    public OpponentLuckyCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OpponentLuckyCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The hide offset, 128dp converted to pixels once at construction.
        translation = ConvertHelper.convertDpToPixel(128, getContext());
        setOnClickListener(this);
    }

    public void show(String text) {
        setText(text);

        // show sets the flag without checking it, so calling it again just replaces the text and
        // re-runs the slide to zero.
        isShown = true;
        animate().translationY(0).setDuration(250);
    }

    public void hide() {
        // Skips a second upward animation when already hidden.
        if (!isShown)
            return;

        isShown = false;
        animate().setDuration(250).translationY(-translation);
    }

    @Override
    public void onClick(View view) {
        if (isShown) {
            hide();
        }
    }
}
