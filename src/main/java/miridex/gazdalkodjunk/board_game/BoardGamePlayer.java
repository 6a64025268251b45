/*
 * Mirrors one player's game state onto screen widgets: the activity's own user panel or an
 * attached OpponentPlayerView, chosen by the isUserNow flag. setUserNow(true) and
 * setCurrentOpponentPlayerView each repaint the whole target from the inherited state (cash,
 * cardItemsData, houseData, stayOut, canStepWith6Only, partPayedHouseRemainingAmount). The setters
 * and the on*Bought callbacks update the model and only the active target. In opponent mode,
 * getHouseView, resetCardViews and the purchase callbacks dereference currentOpponentPlayerView,
 * so one must be attached before they run; refreshState alone returns early without it. Tapping
 * the user name asks the manager to scroll to the user.
 */
package miridex.gazdalkodjunk.board_game;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.PlayerState;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;
import miridex.gazdalkodjunk.game_elements.graphic_elements.opponent_view.OpponentPlayerView;
import miridex.gazdalkodjunk.helpers.ConvertHelper;
import miridex.gazdalkodjunk.single.Player;
import miridex.gazdalkodjunk.single.UserPlayer;

public class BoardGamePlayer extends Player implements View.OnClickListener, OpponentPlayerView.IOpponentImageClickListener {

    TextView userName;
    /**
     * Card icons on the user panel; alpha 1.0 marks an owned card and 0.4 a missing one.
     */
    ImageView stateView, bv, lbk, cseb;
    TextView remainingPart;
    House myHouse;
    AppCompatActivity context;
    UserPlayer.ScrollToUserListener scrollToUserListener;
    BoardGameManager manager;
    OpponentPlayerView currentOpponentPlayerView;
    /**
     * Decides where every view update goes: true writes to the activity widgets, false to
     * currentOpponentPlayerView.
     */
    boolean isUserNow;
    String name;

    public BoardGamePlayer(AppCompatActivity context, String name, GameBoardField.PieceType pieceType, BoardGameManager manager) {
        super(name, pieceType, manager);

        this.manager = manager;
        this.name = name;
        // The manager doubles as the scroll listener, so BoardGameManager must implement
        // UserPlayer.ScrollToUserListener for this assignment to compile.
        this.scrollToUserListener = manager;
        this.context = context;

        // The user widgets are looked up in the activity, so its content view has to be set before
        // a player is built; an id not in that layout leaves the field null.
        initUserViews();
    }

    private void initUserViews() {
        userName = context.findViewById(R.id.userNameTextView);
        myHouse = context.findViewById(R.id.lakas);
        stateView = context.findViewById(R.id.userStateImage);
        remainingPart = context.findViewById(R.id.remainingPartsView);

        bv = context.findViewById(R.id.konyvut_icon);
        lbk = context.findViewById(R.id.lakbiztkotv_icon);
        cseb = context.findViewById(R.id.cseb_icon);
    }

    //OPPONENT METHODS

    public void setCurrentOpponentPlayerView(OpponentPlayerView currentOpponentPlayerView) {
        this.currentOpponentPlayerView = currentOpponentPlayerView;
        // A null view detaches the player without repainting anything.
        if(currentOpponentPlayerView != null)
            loadOpponentViews();
    }

    private void loadOpponentViews() {
        currentOpponentPlayerView.setName(this.name);
        currentOpponentPlayerView.setCash(cash);
        currentOpponentPlayerView.setPieceType(this.pieceType, this);

        // Clears every card mark first, so that only the cards this player holds end up marked.
        resetCardViews();

        if(cardItemsData.hasBookvoucher())
            currentOpponentPlayerView.onGotBookv();

        if(cardItemsData.hasCseb())
            currentOpponentPlayerView.onGotCseb();

        if(cardItemsData.hasLakbizt())
            currentOpponentPlayerView.onGotLakasbizt();



        // The position comes from the manager, not from this object, and reaches the view before
        // the state icon is chosen.
        int fieldNum = manager.getCurrentFieldOfPlayer(this);
        currentOpponentPlayerView.onMadeStep(fieldNum);

        // On field 30 the state image is forced to IN_CAMP instead of what refreshState would
        // derive from stayOut and canStepWith6Only.
        if(fieldNum == 30) {
            PlayerState.setOpponentState(currentOpponentPlayerView.findViewById(R.id.opponentStateImage), null, PlayerState.PlayerStateType.IN_CAMP);
        }
        else {
            refreshState();
        }

        // getHouseView chooses the house by isUser, so this draws into the opponent's house while
        // isUserNow is false.
        getHouseView().drawHouse(houseData);
        currentOpponentPlayerView.setRemainingParts(partPayedHouseRemainingAmount);
    }

    @Override
    public void onOpponentImageClicked() {

    }

    public OpponentPlayerView getCurrentOpponentPlayerView() {
        return currentOpponentPlayerView;
    }

    public String getName() {
        return name;
    }

    //USER METHODS

    public void setUserNow(boolean userNow) {
        isUserNow = userNow;
        // Becoming the user repaints the whole panel and makes the name clickable; otherwise the
        // click listener is removed so name taps no longer reach this player.
        if(userNow) {
            loadUserViews();
            userName.setOnClickListener(this);
        }
        else
            userName.setOnClickListener(null);
    }

    private void loadUserViews() {
        // The glow image is sized to 15 by 24 dp in pixels; setCompoundDrawables draws nothing for
        // a drawable without bounds, so setBounds is required.
        Drawable dr = context.getResources().getDrawable(pieceType.getGlowImageRes());
        dr.setBounds(0, 0,
                (int) ConvertHelper.convertDpToPixel(15, context),
                (int) ConvertHelper.convertDpToPixel(24, context));
        userName.setCompoundDrawables(null, dr, null, null);
        // Name and cash on two lines, the cash prefixed by an escaped symbol; setCash rebuilds the
        // same text.
        userName.setText(name + "\n" + "\uD83D\uDCB0" + cash);

        // Alpha 1.0 for an owned card and 0.4 otherwise, the same values resetCardViews uses.
        bv.setAlpha(cardItemsData.hasBookvoucher() ? 1.0f : 0.4f);
        cseb.setAlpha(cardItemsData.hasCseb() ? 1.0f : 0.4f);
        lbk.setAlpha(cardItemsData.hasLakbizt() ? 1.0f : 0.4f);

        getHouseView().drawHouse(houseData);

        refreshState();
        setRemainingPart(partPayedHouseRemainingAmount);
    }

    @Override
    public void applyToViews(int value) {

    }

    // SHARED USER AND OPPONENT METHODS

    @Override
    public boolean isAutoplayer() {
        return false;
    }

    @Override
    public void refreshState() {
        // Checks run in priority order: canStepWith6Only beats any stayOut value, stayOut 3, 2 and
        // 1 map to their round counts, and every other value, including 0, shows NONE. Example:
        // canStepWith6Only true with stayOut 2 shows CAN_STEP_ONLY_WITH_6.
        if(isUser()) {
            if(canStepWith6Only) {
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
            else {
                PlayerState.setUserState(stateView, PlayerState.PlayerStateType.NONE);
            }
        }
        else {
            // With no opponent view attached there is nothing to paint, so the state stays only in
            // the model.
            if(getCurrentOpponentPlayerView() == null)
                return;
            ImageView imgOpp = getCurrentOpponentPlayerView().findViewById(R.id.opponentStateImage);
            if(canStepWith6Only) {
                PlayerState.setOpponentState(imgOpp, null, PlayerState.PlayerStateType.CAN_STEP_ONLY_WITH_6);
            }
            else if(stayOut == 3) {
                PlayerState.setOpponentState(imgOpp, null, PlayerState.PlayerStateType.STAY_OUT_THREE_ROUNDS);
            }
            else if(stayOut == 2) {
                PlayerState.setOpponentState(imgOpp, null, PlayerState.PlayerStateType.STAY_OUT_TWO_ROUNDS);
            }
            else if(stayOut == 1) {
                PlayerState.setOpponentState(imgOpp, null, PlayerState.PlayerStateType.STAY_OUT_ONE_ROUND);
            }
            else {
                PlayerState.setOpponentState(imgOpp, null, PlayerState.PlayerStateType.NONE);
            }
        }
    }

    @Override
    public void setCash(int cash) {
        // The inherited setter stores the value first; only the user's label is rewritten here.
        super.setCash(cash);

        if(isUser()) {
            userName.setText(name + "\n" + "\uD83D\uDCB0" + cash);
        }
    }

    @Override
    public boolean isUser() {
        return isUserNow;
    }

    @Override
    public House getHouseView() {
        // Opponent mode assumes currentOpponentPlayerView has been set.
        return isUser() ? myHouse : currentOpponentPlayerView.getHouse();
    }

    @Override
    public void onCsebBought() {
        // Marks the icon on the active target, then records the card in cardItemsData so a later
        // full reload shows it too; the next two callbacks follow the same order.
        if(isUser())
            cseb.setAlpha(1.0f);
        else
            currentOpponentPlayerView.onGotCseb();

        cardItemsData.onGotCseb();
    }

    @Override
    public void onLakbiztBought() {
        if(isUser())
            lbk.setAlpha(1.0f);
        else
            currentOpponentPlayerView.onGotLakasbizt();

        cardItemsData.onGotLakbizt();
    }

    @Override
    public void onBookvBought() {
        if(isUser())
            bv.setAlpha(1.0f);
        else
            currentOpponentPlayerView.onGotBookv();

        cardItemsData.onBoughtBookvoucher();
    }

    @Override
    public void resetCardViews() {
        if(isUser()) {
            bv.setAlpha(0.4f);
            cseb.setAlpha(0.4f);
            lbk.setAlpha(0.4f);
        }
        else {
            currentOpponentPlayerView.onRestart();
        }
    }

    @Override
    public void onClick(View view) {
        // This runs only while this player is the user, because setUserNow attaches the listener
        // only then.
        if(scrollToUserListener != null)
            scrollToUserListener.scrollToUser();
    }

    @Override
    public void setPartPayedHouseRemainingAmount(int partPayedHouseRemainingAmount) {
        super.setPartPayedHouseRemainingAmount(partPayedHouseRemainingAmount);
        // The null check covers a layout without remainingPartsView.
        if(isUser() && remainingPart != null) {
            setRemainingPart(partPayedHouseRemainingAmount);
        }
    }

    public void setRemainingPart(int partPayedHouseRemainingAmount) {
        // Zero hides the line; any other amount, e.g. 5000, shows it as text with the amount
        // followed by Ft.
        if(partPayedHouseRemainingAmount == 0)
            remainingPart.setVisibility(View.GONE);
        else {
            remainingPart.setText("Részletfizetésből hátravan: " + partPayedHouseRemainingAmount + " Ft");
            remainingPart.setVisibility(View.VISIBLE);
        }
    }
}
