/*
 * A LinearLayout of ten colour cards that reports which card was tapped by its position. init must
 * run after the cards are inflated; it registers this view as each card's click listener and
 * stores the cards in cardViewIds order.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;

import miridex.gazdalkodjunk.R;

public class ChooseColorDialog extends LinearLayout implements View.OnClickListener {

    public interface ChosenColorChangeListener {
        void onChosenColorChanged(int newIndex);
    }

    static final int[] cardViewIds = new int[]{
            R.id.color0,
            R.id.color1,
            R.id.color2,
            R.id.color3,
            R.id.color4,
            R.id.color5,
            R.id.color6,
            R.id.color7,
            R.id.color8,
            R.id.color9,
    };

    ArrayList<View> colors;

    ChosenColorChangeListener colorChangeListener;

    public ChooseColorDialog(Context context) {
        super(context);
    }

    public ChooseColorDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseColorDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChooseColorDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(ChosenColorChangeListener listener) {
        this.colorChangeListener = listener;
        colors = new ArrayList<>();

        for(int id : cardViewIds) {
            CardView cv = findViewById(id);
            cv.setOnClickListener(this);
            colors.add(cv);
        }
    }

    @Override
    public void onClick(View view) {
        // The index is the card's position in cardViewIds, so a tap on color3 reports 3; init must
        // have supplied the listener first.
        colorChangeListener.onChosenColorChanged(colors.indexOf(view));
    }
}
