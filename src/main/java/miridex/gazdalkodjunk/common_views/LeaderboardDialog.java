/*
 * Shows a leaderboard dialog: show sorts the given entries by points, turns each into a
 * LeaderboardItem row inside the inflated items layout, and then opens the dialog. Rows share one
 * LayoutParams with 2dp top and bottom margins. Rows of dots mark a gap in ranks and the end of
 * the list. The back button notifies the close listener and hides the dialog. initCustomDialog
 * must have run before show, since show uses the items layout that it looks up.
 */
package miridex.gazdalkodjunk.common_views;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.helpers.ConvertHelper;

public class LeaderboardDialog extends CustomDialog {
    public LeaderboardDialog(CustomDialogFrame frame, LeaderboardCloseListener listener) {
        super(frame);
        mListener = listener;
    }

    public interface LeaderboardCloseListener {
        void onLeaderboardClosed();
    }

    public static class LeaderboardDataItem {
        public final String name;
        public final int points;
        public final long rank;
        public final boolean user;

        public LeaderboardDataItem(String name, int points, long rank, boolean user) {
            this.name = name;
            this.points = points;
            this.user = user;
            this.rank = rank;
        }
    }

    /**
     * Orders entries by points, highest first: with t0 at 10 points and t1 at 30, compare returns
     * 20, so t1 sorts ahead of t0.
     */
    public static class LeaderboardItemComparator implements Comparator<LeaderboardDataItem> {

        @Override
        public int compare(LeaderboardDataItem t0, LeaderboardDataItem t1) {
            return t1.points - t0.points;
        }
    }

    View view;
    /**
     * One LayoutParams instance is reused for every row and dots view added to itemsLayout.
     */
    LinearLayout.LayoutParams itemParams;
    TextView backButton;
    LinearLayout itemsLayout;
    LeaderboardCloseListener mListener;

    @Override
    protected void initCustomDialog() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.leaderboard_dialog, null);

        itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        int mg = (int)ConvertHelper.convertDpToPixel(2, getContext());
        itemParams.topMargin = mg;
        itemParams.bottomMargin = mg;

        itemsLayout = view.findViewById(R.id.leaderboardItemsLayout);

        backButton = createButton("VISSZA", 120, DEFAULT, true);
    }

    @Override
    protected View getMainView() {
        return view;
    }

    private TextView getDotsTextView() {
        TitleTextView dots = new TitleTextView(getContext());
        dots.setText("...");
        dots.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        dots.setTextColor(Color.WHITE);
        dots.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

        return dots;
    }

    /**
     * Clears the rows of any earlier showing before adding new ones, so repeated calls don't stack
     * entries.
     */
    public void show(ArrayList<LeaderboardDataItem> items) {
        itemsLayout.removeAllViews();
        showItems(items);
        super.show();
    }

    private void showItems(ArrayList<LeaderboardDataItem> items) {
        // Sorts the caller's list in place; rank values are used as given and are not recomputed
        // from the order.
        Collections.sort(items, new LeaderboardItemComparator());

        for (LeaderboardDataItem item : items) {
            LeaderboardItem leaderboardItem = new LeaderboardItem(getContext());
            leaderboardItem.set(item);

            itemsLayout.addView(leaderboardItem, itemParams);

            // gap between the top ten and the user's own entry further down
            if (item.rank == 10 && items.size() > 10 && items.get(10).rank != 11) {
                // Example: entries ranked 1 to 10 plus the user at rank 57 get dots after rank 10,
                // since position 10 holds rank 57; if an eleventh entry is ranked 11, no dots
                // appear here.
                itemsLayout.addView(getDotsTextView(), itemParams);
            }
        }

        // Dots are appended after the last row every time, even for an empty list.
        itemsLayout.addView(getDotsTextView(), itemParams);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            mListener.onLeaderboardClosed();
            hide();
        }
    }

    @Override
    protected TextView[] getButtons() {
        return new TextView[] { backButton };
    }

    @Override
    protected String getTitle() {
        return "RANGLISTA";
    }
}
