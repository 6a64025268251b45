/*
 * A frame that inflates the bottom_message layout and keeps a scrolling stack of message rows,
 * newest on top. addMessage builds a bold, centred row with an optional icon, posts its insertion
 * at index 0 of messageLayout and then scrolls to the top. Once more than ten rows are present it
 * schedules removal of the bottom, oldest row after 400 ms. The layout transition's disappearing
 * animators are switched off, so dropped rows vanish at once.
 */
package miridex.gazdalkodjunk.common_views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.helpers.ConvertHelper;

public class BottomMessageView extends FrameLayout {

    int padding, drawableHeight;
    ScrollView messageScroll;
    LinearLayout messageLayout;
    volatile Runnable fullScrollRunnable;
    Runnable removeFirstMessageRunnable;
    boolean showingAMessage;

    public BottomMessageView(Context context) {
        super(context);
        init();
    }

    public BottomMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.bottom_message, null));

        // 1 dp of vertical row padding and a 20 dp icon height, both converted to pixels once.
        padding = (int) ConvertHelper.convertDpToPixel(1, getContext());
        drawableHeight = (int) ConvertHelper.convertDpToPixel(20, getContext());

        messageLayout = findViewById(R.id.messageLayout);
        // Needs messageLayout to carry a LayoutTransition from the layout; with the disappearing
        // animators nulled, removeView takes effect without a fade.
        LayoutTransition transition = messageLayout.getLayoutTransition();
        transition.setAnimator(LayoutTransition.DISAPPEARING, null);
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);

        messageScroll = findViewById(R.id.messageScroll);

        fullScrollRunnable = new Runnable() {
            @Override
            public void run() {
                if(messageScroll.getContext() == null)
                    return;

                messageScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        };

        removeFirstMessageRunnable = new Runnable() {
            @Override
            public void run() {
                // Rows are inserted at index 0, so the last child is the oldest; an empty layout
                // leaves nothing to remove.
                int index = messageLayout.getChildCount();

                if (index == 0)
                    return;

                View lastView = messageLayout.getChildAt(index - 1);
                if (lastView != null)
                    messageLayout.removeView(lastView);
            }
        };

        showingAMessage = false;
    }

    public void addMessage(int imgRes, String text) {
        final TextView bottomMessage = getMessageItem(text, imgRes);

        // Insertion and scrolling are posted to the view's queue; the scroll is posted again so it
        // runs after the new row is in place.
        messageLayout.post(new Runnable() {
            @Override
            public void run() {
                messageLayout.addView(bottomMessage, 0, new LinearLayout.LayoutParams(
                        ScrollView.LayoutParams.WRAP_CONTENT,
                        ScrollView.LayoutParams.WRAP_CONTENT
                ));
                messageScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        messageScroll.fullScroll(View.FOCUS_UP);
                    }
                });
            }
        });

        // getChildCount is read before the posted insertion has run, so the queued row is not
        // counted. E.g. with 11 rows shown, a call adds a 12th and 400 ms later the bottom row
        // goes, leaving 11.
        if (messageLayout.getChildCount() > 10) {
            messageLayout.postDelayed(removeFirstMessageRunnable, 400);
        }
    }

    private TextView getMessageItem(String text, int imgId) {
        TextView tv = new SimpleTextViewBold(getContext());
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setPadding(0, padding, 0, padding);

        // Zero means no icon. The icon keeps its aspect ratio at drawableHeight: an intrinsic 40
        // by 20 gives ratio 2, so a 20 px height yields 40 by 20 bounds.
        if(imgId != 0) {
            Drawable dr = getContext().getResources().getDrawable(imgId);
            float ratio = (float) dr.getIntrinsicWidth() / (float) dr.getIntrinsicHeight();
            dr.setBounds(0, 0, (int)(drawableHeight * ratio), drawableHeight);
            tv.setCompoundDrawables(dr, null, null, null);

            // Two leading spaces separate the text from the icon.
            tv.setText("  " + text);
        }
        else {
            tv.setText(text);
        }

        return tv;
    }
}
