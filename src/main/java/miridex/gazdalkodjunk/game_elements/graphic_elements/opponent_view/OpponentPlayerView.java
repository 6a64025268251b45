/*
 * Shows one opponent's status as a FrameLayout: it inflates one of three layouts chosen by Type,
 * caches the child views, and offers setters for the piece icon, name and cash, board position,
 * owned-item icons, remaining payment and the active highlight. setName must come before setCash,
 * because setCash builds its text from the stored name. setPieceType also sends clicks on the name
 * text to the given listener. onRestart puts the item icons, payment label and position counter
 * back to their starting state.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.opponent_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardData;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;
import miridex.gazdalkodjunk.helpers.ConvertHelper;

public class OpponentPlayerView extends FrameLayout implements View.OnClickListener {
    IOpponentImageClickListener opponentImageClickListener;
    /**
     * Inflation happens here, so every later findViewById call in this view can find its children.
     */
    public OpponentPlayerView(Context context, Type type) {
        super(context);
        init(type);
    }

    /**
     * Highlights this opponent and shows the remaining-steps label; setInactive below undoes both.
     */
    public void setActive() {

        setBackground(getResources().getDrawable(R.drawable.active_player_background));
        findViewById(R.id.remainingStepsTextOpponentPlayer).setVisibility(View.VISIBLE);
    }

    public void setInactive() {
        setBackground(null);
        findViewById(R.id.remainingStepsTextOpponentPlayer).setVisibility(View.INVISIBLE);
    }

    public enum Type {
        NARROW, HALF_WIDE, WIDE;

        public int getRes() {
            switch (this) {
                case WIDE:
                    return R.layout.opponent_player_layout_wide;
                case NARROW:
                    return R.layout.opponent_player_layout;
                case HALF_WIDE:
                    return R.layout.opponent_player_layout_halfwide;
                default:
                    return 0;
            }
        }
    }

    View mainView;

    /**
     * Last position passed to onMadeStep; onRestart sets it back to 0.
     */
    protected int lastKnownPosition;

    protected House myHouse;
    protected TextView nameTv;

    protected ImageView cseb;
    protected ImageView lbk;
    protected ImageView bv;

    Type type;

    String name;

    /**
     * Inflating with a null parent drops the layout root's XML layout attributes, so addView gives
     * the root FrameLayout default parameters.
     */
    protected void init(Type type) {
        this.type = type;
        addView(mainView = LayoutInflater.from(getContext()).inflate(type.getRes(), null));
        myHouse = mainView.findViewById(R.id.opponentHouse);
        nameTv = mainView.findViewById(R.id.opponentName);
        cseb = mainView.findViewById(R.id.cseb_icon_opponent);
        lbk = mainView.findViewById(R.id.lakbiztkotv_icon_opponent);
        bv = mainView.findViewById(R.id.konyvut_icon_opponent);
    }

    /**
     * Full opacity marks an item as owned; onRestart dims all three icons back to 0.4.
     */
    public void onGotCseb() {
        cseb.setAlpha(1f);
    }

    public void onGotLakasbizt() {
        lbk.setAlpha(1f);
    }

    public void onGotBookv() {
        bv.setAlpha(1f);
    }

    public void setPieceType(GameBoardField.PieceType type, IOpponentImageClickListener listener) {
        Drawable image = getContext().getResources().getDrawable(type.getGlowImageRes());
        // setCompoundDrawables draws nothing unless bounds are set, so the size is given here in
        // pixels: 15x24 dp for WIDE, 10x16 dp for the other types.
        image.setBounds(0, 0, (int) ConvertHelper.convertDpToPixel(this.type == Type.WIDE ? 15 : 10, getContext()), (int) ConvertHelper.convertDpToPixel(this.type == Type.WIDE ? 24 : 16, getContext()));
        nameTv.setCompoundDrawables(image, null, null, null);
        this.opponentImageClickListener = listener;
        nameTv.setOnClickListener(this);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCash(int cash) {
        // WIDE puts the cash on a second line, the other types keep it on one line; if setName was
        // never called, the name part reads "null".
        nameTv.setText(" " + name + (type == Type.WIDE ? "\n" : " ") + "\uD83D\uDCB0" + cash);
    }


    public House getHouse() {
        return myHouse;
    }

    public void onRestart() {
        lbk.setAlpha(0.4F);
        bv.setAlpha(0.4F);
        cseb.setAlpha(0.4F);
        getRemainingPartsView().setVisibility(GONE);
        onMadeStep(0);
    }

    /**
     * The text is set in a posted Runnable, so it changes on a later UI pass, while visibility
     * changes at once. For example, 300 on a NARROW view gives "-300 Ft", and 0 hides the label.
     */
    public void setRemainingParts(int amount) {
        getRemainingPartsView().post(new Runnable() {
            @Override
            public void run() {
                getRemainingPartsView().setText(((type == Type.NARROW) ? "-" : "Fizetendő: ") + amount + " Ft");
            }
        });
        if (amount == 0) {
            getRemainingPartsView().setVisibility(View.GONE);
        } else {
            getRemainingPartsView().setVisibility(View.VISIBLE);
        }
    }

    public int getLastKnownPosition() {
        return lastKnownPosition;
    }

    /**
     * Writes the position into the counter and colours its background with that board field's
     * colour from GameBoardData.
     */
    public void onMadeStep(int position) {
        this.lastKnownPosition = position;
        ((TextView) findViewById(R.id.fieldCounterTv)).setText(String.valueOf(position));
        findViewById(R.id.fieldCounterTv).setBackgroundColor(getResources().getColor(GameBoardData.getFieldColorRes(position)));
    }

    public TextView getRemainingPartsView() {
        return findViewById(R.id.opponentRemainingPartsView);
    }

    /**
     * The label is only visible while setActive is in effect.
     */
    public void setStepsRemaining(int num) {
        TextView tv = findViewById(R.id.remainingStepsTextOpponentPlayer);
        tv.setText("\uD83C\uDFB2x" + num);
    }

    @Override
    public void onClick(View v) {
        if (opponentImageClickListener != null) {
            opponentImageClickListener.onOpponentImageClicked();
        }
    }

    public interface IOpponentImageClickListener {
        public void onOpponentImageClicked();
    }
}
