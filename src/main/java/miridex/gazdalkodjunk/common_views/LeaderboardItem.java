/*
 * Builds one leaderboard row: the constructor inflates the row layout, loads the medal and
 * background drawables and looks up the name, points, rank and image views, and set then fills
 * them from a LeaderboardDataItem. Ranks 1 to 3 get a gold, silver or bronze background with the
 * matching medal; other ranks get the plain background and no medal. The player's own entry is
 * drawn in a dark red text color.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;

public class LeaderboardItem extends FrameLayout {
    LinearLayout layout;

    Drawable goldBg;
    Drawable silverBg;
    Drawable bronzeBg;
    Drawable normalBg;
    Drawable goldMedal;
    Drawable silverMedal;
    Drawable bronzeMedal;

    TextView name;
    TextView points;
    TextView rank;
    ImageView image;

    public LeaderboardItem(Context context) {
        super(context);
        init();
    }

    public void set(LeaderboardDialog.LeaderboardDataItem item) {
        setRank(item.rank);

        name.setText(item.name);
        points.setText(String.valueOf(item.points));

        // Rank 4, for example, is shown as "4.".
        rank.setText(String.valueOf(item.rank) + ".");

        // The color changes only for the user's entry; other rows keep the text colors from the
        // layout.
        if (item.user) {
            int color = getResources().getColor(R.color.dark_red_text);
            name.setTextColor(color);
            points.setTextColor(color);
            rank.setTextColor(color);
        }
    }

    private void setRank(long rank) {
        if (rank == 1) {
            layout.setBackgroundDrawable(goldBg);
            image.setVisibility(VISIBLE);
            image.setImageDrawable(goldMedal);
        } else if (rank == 2) {
            layout.setBackgroundDrawable(silverBg);
            image.setVisibility(VISIBLE);
            image.setImageDrawable(silverMedal);
        } else if (rank == 3) {
            layout.setBackgroundDrawable(bronzeBg);
            image.setVisibility(VISIBLE);
            image.setImageDrawable(bronzeMedal);
        } else {
            layout.setBackgroundDrawable(normalBg);
            // GONE rather than INVISIBLE, so rows without a medal leave no empty space for the
            // image.
            image.setVisibility(GONE);
        }
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.leaderboard_item, null);
        // The inflated root is cast to LinearLayout, so the row layout's root must be one; it is
        // the view whose background setRank changes.
        addView(layout = (LinearLayout) view);

        initDrawables();

        // findViewById searches the added child, so these lookups work only after the addView
        // above.
        name = findViewById(R.id.leaderboardName);
        points = findViewById(R.id.leaderboardPoints);
        rank = findViewById(R.id.leaderboardRank);
        image = findViewById(R.id.leaderboardImage);
    }
    private void initDrawables() {
        goldBg = getResources().getDrawable(R.drawable.leaderboard_item_bg_gold);
        silverBg = getResources().getDrawable(R.drawable.leaderboard_item_bg_silver);
        bronzeBg = getResources().getDrawable(R.drawable.leaderboard_item_bg_bronze);
        normalBg = getResources().getDrawable(R.drawable.leaderboard_item_bg);
        goldMedal = getResources().getDrawable(R.drawable.medal_gold);
        silverMedal = getResources().getDrawable(R.drawable.medal_silver);
        bronzeMedal = getResources().getDrawable(R.drawable.medal_bronze);
    }
}
