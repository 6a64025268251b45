/*
 * Ties a `Player` to the local user's widgets in the activity layout: the name and cash label,
 * three card item icons, a state image and the house view. The constructor runs the base
 * constructor first, then looks up the views and then paints name, cash and house, so the views
 * exist before any override touches them. Owned card items show at alpha 1 and missing ones at
 * 0.4. Tapping the name asks the `ScrollToUserListener` to scroll, and a long press on the house
 * opens a dialog listing what is still needed to win.
 */
package miridex.gazdalkodjunk.single;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.SimpleTextViewBold;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.PlayerState;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;
import miridex.gazdalkodjunk.helpers.ConvertHelper;

public class UserPlayer extends Player implements View.OnClickListener, View.OnLongClickListener {

    public interface ScrollToUserListener {
        void scrollToUser();
    }

    /**
     * Card item icons in the same order as the `cseb`, `lakbizt` and `bookvoucher` flags in
     * `CardItemsData`.
     */
    ImageView cseb, lb, bv;
    TextView nameView;
    House myHouse;
    ImageView stateView;
    ScrollToUserListener scrollToUserListener;
    AppCompatActivity context;

    public UserPlayer(String name,
                      GameBoardField.PieceType pieceType,
                      AppCompatActivity context,
                      CashChangeListener cashChangeListener,
                      ScrollToUserListener scrollToUserListener) {
        super(name, pieceType, cashChangeListener);
        this.scrollToUserListener = scrollToUserListener;
        this.context = context;
        initViews();
        setViews();

    }

    /**
     * Every `findViewById` here targets the activity's current layout, so that layout must be set
     * before the player is built.
     */
    private void initViews() {
        nameView = context.findViewById(R.id.userNameTextView);
        Drawable drawable = context.getResources().getDrawable(pieceType.getGlowImageRes());
        int pxHeight = (int) ConvertHelper.convertDpToPixel(24, context);
        int pxWidth = (int) ConvertHelper.convertDpToPixel(15, context);
        // `setCompoundDrawables` uses the bounds already set on the drawable, so the 15 by 24 dp
        // size is fixed here in pixels before the drawable is attached above the text.
        drawable.setBounds(0,0, pxWidth, pxHeight);
        nameView.setCompoundDrawables(null, drawable,null,null);
        nameView.setOnClickListener(this);
        cseb = context.findViewById(R.id.cseb_icon);
        lb = context.findViewById(R.id.lakbiztkotv_icon);
        bv = context.findViewById(R.id.konyvut_icon);
        stateView = context.findViewById(R.id.userStateImage);
        myHouse = context.findViewById(R.id.lakas);
        myHouse.setOnLongClickListener(this);
    }

    private void setViews() {
        setNameAndCash();
        myHouse.drawHouse(houseData);
    }

    @Override
    public void refreshState() {
        if(canStepWith6Only)
        {
            PlayerState.setUserState(stateView, PlayerState.PlayerStateType.CAN_STEP_ONLY_WITH_6);
        }
        else if(stayOut == 3) {
            PlayerState.setUserState(stateView, PlayerState.PlayerStateType.STAY_OUT_THREE_ROUNDS);
        }
        else if(stayOut == 2) {
            PlayerState.setUserState(stateView, PlayerState.PlayerStateType.STAY_OUT_TWO_ROUNDS);
        }
        else if(stayOut == 1) {
            PlayerState.setUserState(stateView, PlayerState.PlayerStateType.STAY_OUT_ONE_ROUND);
        }
        else PlayerState.setUserState(stateView, PlayerState.PlayerStateType.NONE);
    }

    @Override
    public void setCash(int cash) {
        // The base call stores the value and notifies the listener first; only then is the label
        // redrawn with the new cash.
        super.setCash(cash);
        setNameAndCash();
    }

    private void setNameAndCash() {
        // The label shows the name, then a symbol and the cash amount on a second line.
        nameView.setText(name + "\n\uD83D\uDCB0" + cash);
    }

    @Override
    public boolean isUser() {
        return true;
    }

    @Override
    public boolean isAutoplayer() {
        return false;
    }

    @Override
    public void onCsebBought() {
        cseb.setAlpha(1f);
        cardItemsData.onGotCseb();
    }

    @Override
    public void onLakbiztBought() {
        lb.setAlpha(1f);
        cardItemsData.onGotLakbizt();
    }

    @Override
    public void onBookvBought() {
        cardItemsData.onBoughtBookvoucher();
        bv.setAlpha(1f);
    }

    @Override
    public House getHouseView() {
        return myHouse;
    }

    @Override
    public void applyToViews(int viewState) {
        setViews();
        if(cardItemsData.hasBookvoucher()) bv.setAlpha(1f);
        if(cardItemsData.hasCseb()) cseb.setAlpha(1f);
        if(cardItemsData.hasLakbizt()) lb.setAlpha(1f);
        getHouseView().drawHouse(houseData);
    }

    @Override
    public void resetCardViews() {
        bv.setAlpha(0.4f);
        cseb.setAlpha(0.4f);
        lb.setAlpha(0.4f);
    }

    @Override
    public void onClick(View view) {
        // Tapping the name does nothing when no scroll listener was given.
        if(scrollToUserListener != null) scrollToUserListener.scrollToUser();
    }

    @Override
    public boolean onLongClick(View view) {
        SimpleTextViewBold title = new SimpleTextViewBold(context);
        title.setText("MI KELL MÉG A GYŐZELEMHEZ?");
        title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_title));
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        // `setPadding` takes pixels, so the 4 here is not scaled for screen density.
        title.setPadding(0,4,0,4);

        StringBuilder stringBuilder =  new StringBuilder();
        if(!houseData.hasBoughtHouse())
            stringBuilder.append("Lakás és berendezések\n");
        else {
            for(House.Place place : House.Place.values()) {
                if(!houseData.hasAlreadyBoughtItem(place)) {
                    stringBuilder.append(place.getName());
                    stringBuilder.append("\n");
                }
            }
        }
        if(partPayedHouseRemainingAmount > 0) {
            stringBuilder.append("Lakás árából még:");
            stringBuilder.append(partPayedHouseRemainingAmount);
            stringBuilder.append(" Ft\n");
        }
        if(!cardItemsData.hasLakbizt())
            stringBuilder.append("Lakásbiztosítás\n");
        if(!cardItemsData.hasCseb())
            stringBuilder.append("CSÉB\n");
        if(!cardItemsData.hasBookvoucher())
            stringBuilder.append("Könyvutalvány\n");
        String message = "";
        if(stringBuilder.length() == 0) {
            if (cash < PART)
                message = String.valueOf(PART - cash) +  " Ft";
        }
        else message = stringBuilder.substring(0, stringBuilder.length()-1);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(title)
                .setMessage(message)
                .setPositiveButton("VISSZA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog dialog = builder.setCancelable(true).create();
        dialog.show();
        // Returning false leaves the long press unconsumed, so the view's normal click handling
        // can still run when the touch is released.
        return false;
    }
}
