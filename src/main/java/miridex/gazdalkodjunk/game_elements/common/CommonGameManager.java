/*
 * Runs the shared rules of a turn in a board game. A field or lucky-card event calls the matching
 * on... method, which changes the current player's cash, house, items, insurances or step count.
 * When it is the user's turn, or when opponent moves are shown, the method also shows a bottom
 * message. For the user or an auto-player it then posts finishStep after a delay that fits the
 * message. Purchase offers open a dialog for the user, pass the decision to AutoPlayer for an
 * auto-player, and do nothing for any other player. Subclasses supply turn order, shuffling,
 * opponent names and the graphics manager through the abstract methods.
 */
package miridex.gazdalkodjunk.game_elements.common;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Random;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.store_dialogs.BuyItemListener;
import miridex.gazdalkodjunk.game_elements.AbstractGameActivity;
import miridex.gazdalkodjunk.game_elements.game_items.CardItemsData;
import miridex.gazdalkodjunk.game_elements.game_items.IField;
import miridex.gazdalkodjunk.game_elements.game_items.ILuckyCard;
import miridex.gazdalkodjunk.game_elements.game_items.TextConstants;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.dice.ShuffleEndListener;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoard;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardData;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.IFieldClickListener;
import miridex.gazdalkodjunk.single.AutoPlayer;
import miridex.gazdalkodjunk.single.CashChangeListener;
import miridex.gazdalkodjunk.single.OpponentPlayer;
import miridex.gazdalkodjunk.single.Player;
import miridex.gazdalkodjunk.single.UserPlayer;
import miridex.gazdalkodjunk.sound.SoundManager;

/**
 * Base class for game managers. It is wired to the board as field and lucky-card handler,
 * dice-shuffle listener, store listener and cash listener at once, so all of these events reach
 * the same current-player state.
 */
public abstract class CommonGameManager implements IField, ILuckyCard, ShuffleEndListener, BuyItemListener, CashChangeListener, UserPlayer.ScrollToUserListener, OpponentPlayer.IGameManager, IFieldClickListener {

    /**
     * Source of the handler, sound playback and orientation; getActivity and isActivityLandscape
     * hand it to players.
     */
    protected AbstractGameActivity gameActivity;

    protected Random random;
    /**
     * Taken from the activity in the constructor; postRunnable drops every delayed step while it
     * is null.
     */
    protected Handler handler;

    /**
     * Built once by loadRunnables so the same instances are reposted each turn; each one reads the
     * current player when it runs, not when it was posted.
     */
    protected Runnable playerSteppedRunnable, finishStepRunnable, shuffleRunnable, nextPlayerRunnable, payPartRunnable;

    /**
     * Volatile so that a write made on one thread is seen by runnables run later on the handler's
     * thread.
     */
    protected volatile int currentPlayerNum;
    protected volatile int starterPlayerNum;
    /**
     * Extra throws left for the current player; changed only through the increment and decrement
     * helpers or a reset, each of which refreshes the step display.
     */
    protected volatile int remainingSteps;

    protected GameBoard gameBoard;

    public CommonGameManager(AbstractGameActivity gameActivity, GameBoard gameBoard) {
        this.gameActivity = gameActivity;
        this.gameBoard = gameBoard;
        this.handler = gameActivity.getHandler();
        random = new Random();
        // Runnables are created before any turn can start, so postFinishStep and the field
        // callbacks never see them as null.
        loadRunnables();

        currentPlayerNum = 0;
        starterPlayerNum = 0;
        remainingSteps = 0;
    }

    /**
     * Burn only takes effect when the player owns a house and lacks the Lakbizt item; otherwise
     * the step finishes after the normal STEP_DELAY with no message.
     */
    protected void onPlayersHouseBurnDown() {
        Player player = getCurrentPlayer();

        // Without house insurance every item of a bought house is lost.
        if (!player.getCardItemsData().hasLakbizt() && player.getHouseData().hasBoughtHouse()) {
            player.onHouseBurn();
            int delay = 0;
            if(isUsersTurn()) {
                getGraphicsManager().showBottomMessage(0, "\uD83D\uDD25 Leégett a lakásod, ezért minden berendezésed elveszett!", SoundManager.SoundType.FIRE);
                // The user gets the shorter wait and an opponent gets the longer one; when
                // opponent moves are hidden the delay stays 0.
                delay = CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT;
            } else {
                if(hasToShowOpponentMovements()) {
                    getGraphicsManager().showBottomMessage(0, TextConstants.getOpponentHouseBurnDownText(getCurrentOpponentsName()), SoundManager.SoundType.FIRE);
                    delay = CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT;
                }
            }
            if(shouldFinishStep())
                postFinishStep(delay);
        } else {
            if(shouldFinishStep())
                postFinishStep(CommonGraphicManager.STEP_DELAY);
        }
    }

    /**
     * Sets the flag that holds the player until a 6 is thrown; this method only marks the player
     * and never clears the flag.
     */
    protected void onPlayerCanStepOnlyWith6() {
        getCurrentPlayer().setCanStepWith6Only(true);
        int delay = 0;
        if(isUsersTurn() || hasToShowOpponentMovements()) {
            getGraphicsManager().showBottomMessage(R.drawable.step_only_with_6, isUsersTurn() ? "Csak 6-os dobással léphetsz tovább!"
                    : TextConstants.getStepOnlyWith6OpponentMessage(getCurrentOpponentsName()), SoundManager.SoundType.CAN_STEP_WITH_6);
            delay = CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT;
        }
        if(shouldFinishStep())
            postFinishStep(delay);
    }

    /**
     * Adds money to the current player's cash first, then shows it. The cause text appears only in
     * the opponent message, so the user sees just the amount.
     */
    protected void onPlayerGotMoney(final int money, final String cause) {
        Player myPlayer = getCurrentPlayer();

        myPlayer.setCash(myPlayer.getCash() + money);
        int delay = 0;
        if(isUsersTurn()) {
            getGraphicsManager().showUserGotMoney(money);
            getGraphicsManager().showBottomMessage(0, "\uD83D\uDCB0 + " + money + " Ft", SoundManager.SoundType.COIN);
            delay = CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT;
        } else {
            if(hasToShowOpponentMovements()) {
                getGraphicsManager().showOpponentGotMoney(money, myPlayer.getHouseView());
                getGraphicsManager().showBottomMessage(0, "\uD83D\uDCB0 " + getCurrentOpponentsName() + ": + " +
                        money + " Ft " + cause, SoundManager.SoundType.COIN);
                delay = CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT;
            }
        }
        if(shouldFinishStep())
            postFinishStep(delay);
    }

    /**
     * Pays out only when the player holds the Cseb item; without it nothing is paid and the step
     * finishes at once.
     */
    protected void onPlayerGetsMoneyIfHasInsurance(final int money, final String cause) {
        Player myPlayer = getCurrentPlayer();
        if (myPlayer.getCardItemsData().hasCseb()) { // Check if the player has insurance.
            onPlayerGotMoney(money, cause);
        } else {                                     // If not, game flow continues right away.
            if(shouldFinishStep())
                postFinishStep(0);
        }
    }

    /**
     * For the user, the dialog opens only when player.canBuyCseb() allows it; otherwise the step
     * finishes at once. No finishStep is posted on the dialog path. An opponent that is not an
     * auto-player gets no action here.
     */
    public void onPlayerCanBuyCseb() {
        Player player = getCurrentPlayer();

        if(isUsersTurn()) {
            if (player.canBuyCseb()) {
                gameActivity.playSound(SoundManager.SoundType.CLICK);
                getGraphicsManager().showCsebInsuranceDialog();
            } else {
                postFinishStep(0);
            }
        } else {
            if(player.isAutoplayer())
                ((AutoPlayer) player).onCanBuyCseb();
        }
    }

    /**
     * Same flow as onPlayerCanBuyCseb, gated by canBuyHouseInsurance and routed to the
     * house-insurance dialog or AutoPlayer.onCanBuyLakbizt.
     */
    public void onPlayerCanBuyLakbizt() {
        Player player = getCurrentPlayer();

        if(isUsersTurn()) {
            if (player.canBuyHouseInsurance()) {
                gameActivity.playSound(SoundManager.SoundType.CLICK);
                getGraphicsManager().showHouseInsuranceDialog();
            } else {
                postFinishStep(0);
            }
        } else {
            if(player.isAutoplayer())
                ((AutoPlayer) player).onCanBuyLakbizt();
        }
    }

    /**
     * Same flow as onPlayerCanBuyCseb, gated by canBuyBookvoucher and routed to the book-voucher
     * dialog or AutoPlayer.onCanBuyBookv.
     */
    public void onPlayerCanBuyBookvoucher() {
        Player player = getCurrentPlayer();

        if(isUsersTurn()) {
            if (player.canBuyBookvoucher()) {
                gameActivity.playSound(SoundManager.SoundType.CLICK);
                getGraphicsManager().showBookvoucherDialog();
            } else {
                postFinishStep(0);
            }
        } else {
            if(player.isAutoplayer())
                ((AutoPlayer) player).onCanBuyBookv();
        }
    }

    /**
     * Store offer for the given items. A user without a house skips at once, and a user who
     * already owns every item gets a message before finishing. Otherwise the store opens with only
     * the unbought items.
     */
    protected void onPlayerCanBuyItems(House.Place[] items) {
        Player player = getCurrentPlayer();

        if(isUsersTurn()) {
            if (!player.getHouseData().hasBoughtHouse()) {
                postFinishStep(0);
            } else {

                // Returns early so the store loop below never runs when there is nothing left to
                // offer.
                if (player.getHouseData().hasBoughtAllItems(items)) {
                    getGraphicsManager().showBottomMessage(0, "\uD83C\uDFEC Innen már mindent megvettél.", SoundManager.SoundType.POP);
                    postRunnable(finishStepRunnable, CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT);
                    return;
                }

                boolean hasMoney = false;
                ArrayList<House.Place> itemsToShow = new ArrayList<>();
                // hasMoney turns true when canBuy accepts any item of the array; itemsToShow keeps
                // the array order minus owned items. For example, with TV owned out of three
                // items, the store lists the other two.
                for (House.Place item : items) {
                    if(!player.getHouseData().hasAlreadyBoughtItem(item))
                        itemsToShow.add(item);
                    if(player.canBuy(item))
                        hasMoney = true;
                }

                // Opening the store leaves the step open; only the two message branches post
                // finishStepRunnable, each after the longer message delay.
                if(hasMoney) {
                    gameActivity.playSound(SoundManager.SoundType.CLICK);
                    getGraphicsManager().showStore(player, itemsToShow);
                } else {
                    getGraphicsManager().showBottomMessage(0, "\uD83C\uDFEC Sajnos most itt nem tudsz vásárolni.", SoundManager.SoundType.POP);
                    postRunnable(finishStepRunnable, CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT);
                }

            }
        } else {
            if(player.isAutoplayer())
                ((AutoPlayer) player).onCanBuyItems(items);
        }
    }

    /**
     * Borrow offer fixed to three places; it mirrors onPlayerCanBuyItems but checks canBorrow and
     * opens the borrow store.
     */
    protected void onPlayerCanBorrowItems() {
        House.Place[] items = new House.Place[] {
            House.Place.TV,
            House.Place.RADIO,
            House.Place.FURDOSZOBA
        };
        Player player = getCurrentPlayer();

        if(isUsersTurn()) {
            if (!player.getHouseData().hasBoughtHouse()) {
                postFinishStep(0);
            } else {

                if (player.getHouseData().hasBoughtAllItems(items)) {
                    getGraphicsManager().showBottomMessage(0, "\uD83C\uDFEC Innen már mindent megvettél.", SoundManager.SoundType.POP);
                    postRunnable(finishStepRunnable, CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT);
                    return;
                }

                boolean hasMoney = false;
                ArrayList<House.Place> itemsToShow = new ArrayList<>();
                for (House.Place item : items) {
                    if(!player.getHouseData().hasAlreadyBoughtItem(item))
                        itemsToShow.add(item);
                    if(player.canBorrow(item))
                        hasMoney = true;
                }

                if(hasMoney) {
                    gameActivity.playSound(SoundManager.SoundType.CLICK);
                    getGraphicsManager().showBorrowStore(player, itemsToShow);
                } else {
                    getGraphicsManager().showBottomMessage(0, "\uD83C\uDFEC Sajnos most itt nem tudsz kölcsönözni.", SoundManager.SoundType.POP);
                    postRunnable(finishStepRunnable, CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT);
                }

            }
        } else {
            if(player.isAutoplayer())
                ((AutoPlayer) player).onCanBorrowItems(items);
        }
    }

    /**
     * A combined dialog opens when either insurance can still be bought; the step is skipped only
     * when neither can be.
     */
    protected void onPlayerCanBuyInsurances() {
        Player player = getCurrentPlayer();

        if(isUsersTurn()) {
            if (!player.canBuyHouseInsurance() && !player.canBuyCseb()) {
                postFinishStep(0);
            } else {
                gameActivity.playSound(SoundManager.SoundType.CLICK);
                getGraphicsManager().showInsurancesDialog(player);
            }
        } else {
            if(player.isAutoplayer())
                ((AutoPlayer) player).onCanBuyInsurances();
        }
    }

    /**
     * A user who already has a house, or whose cash is below price, skips at once. The full-price
     * choice also needs canBuyAtFullPrice from the field. An auto-player gets one of two entry
     * points, picked by that same flag.
     */
    protected void onPlayerCanStartHouseBuild(final int price, final boolean canBuyAtFullPrice) {
        Player player = getCurrentPlayer();
        if(isUsersTurn()) {
            if (player.getHouseData().hasBoughtHouse() == true) {
                postFinishStep(0);
            } else if (player.getCash() >= price) {
                gameActivity.playSound(SoundManager.SoundType.CLICK);
                // The full-price choice is offered only when the field allows it and the
                // player's cash reaches 70000, the full house price used in
                // onPlayerBoughtHouseFullPrice.
                getGraphicsManager().showStartHouseBuildDialog(price, canBuyAtFullPrice && player.getCash() >= House.PRICE);
            } else {
                postFinishStep(0);
            }
        } else {
            if(player.isAutoplayer()) {
                if(canBuyAtFullPrice)
                    ((AutoPlayer)player).onCanBuyHouseOrStartHouseBuild(price);
                else
                    ((AutoPlayer)player).onCanStartHouseBuild(price);
            }
        }
    }

    /**
     * Applies a borrow: the player is charged the item's borrow price, not its default price, and
     * the item is recorded as owned. No finishStep is posted here.
     */
    public void onPlayerBorrowedItem(House.Place place) {

        if(isUsersTurn()) {
            getGraphicsManager().showBottomMessage(place.getMiniIconRes(), TextConstants.getUserBorrowedItemText(place), null);
        } else {
            if(hasToShowOpponentMovements())
                getGraphicsManager().showBottomMessage(place.getMiniIconRes(), TextConstants.getOpponentGotItemText(getCurrentOpponentsName(), place, true), null);
        }

        Player player = getCurrentPlayer();

        // Ownership is recorded before cash is reduced, so a cash listener fired by setCash
        // already sees the new item.
        player.onItemBought(place);
        player.setCash(player.getCash() - place.getBorrowPrice());

    }

    /**
     * Same as onPlayerBorrowedItem but charges the item's default price and uses the bought-item
     * texts.
     */
    public void onPlayerBoughtItem(House.Place place) {

        if(isUsersTurn()) {
            getGraphicsManager().showBottomMessage(place.getMiniIconRes(), TextConstants.getUserBoughtItemText(place), null);
        } else {
            if(hasToShowOpponentMovements())
                getGraphicsManager().showBottomMessage(place.getMiniIconRes(), TextConstants.getOpponentGotItemText(getCurrentOpponentsName(), place, false), null);
        }

        Player player = getCurrentPlayer();

        player.onItemBought(place);
        player.setCash(player.getCash() - place.getDefaultPrice());
    }

    /**
     * Records the house, hides the user's buy-house button and charges House.PRICE; no finishStep
     * is posted here.
     */
    public void onPlayerBoughtHouseFullPrice() {
        Player player = getCurrentPlayer();

        if(isUsersTurn())
            getGraphicsManager().hideBuyHouseButton();
        player.onHouseBought();
        // 70000 is the full house price. The same figure gates the buy-house button in
        // onPlayersCashChanged and the full-price option in onPlayerCanStartHouseBuild.
        player.setCash(player.getCash() - House.PRICE);
        if(isUsersTurn()) {
            getGraphicsManager().showBottomMessage(0, "\uD83C\uDFD8 Lakást vásároltál!", SoundManager.SoundType.HAS_HOUSE);
        } else {
            if(hasToShowOpponentMovements())
                getGraphicsManager().showBottomMessage(0, TextConstants.getOpponentBoughtHouseText(getCurrentOpponentsName()), SoundManager.SoundType.OPPONENT_MOVEMENT);
        }
    }

    /**
     * Charges only the down payment price and sets 40000 as the amount still owed, whatever price
     * was. For example, with a price of 20000 the player pays 20000 now and 40000 later in parts
     * through payPartForPlayer.
     */
    public void onPlayerStartedHouseBuild(final int price) {
        Player player = getCurrentPlayer();

        player.onHouseBought();
        if(isUsersTurn())
            getGraphicsManager().hideBuyHouseButton();
        player.setCash(player.getCash() - price);
        player.setPartPayedHouseRemainingAmount(40000);
        if(isUsersTurn()) {
            getGraphicsManager().setRemainingPart(player.getPartPayedHouseRemainingAmount());
            getGraphicsManager().showBottomMessage(0, "\uD83C\uDFD8 Lakást vásároltál részletre!", SoundManager.SoundType.HAS_HOUSE);
        } else {
            if(hasToShowOpponentMovements())
                getGraphicsManager().showBottomMessage(0, TextConstants.getOpponentBoughtHouseWithLoanText(getCurrentOpponentsName()), SoundManager.SoundType.OPPONENT_MOVEMENT);
        }
    }

    /**
     * Charges CardItemsData.getBookvoucherPrice() after recording the voucher on both the card
     * data and the player.
     */
    public void onPlayerBoughtBookvoucher() {
        Player player = getCurrentPlayer();

        player.getCardItemsData().onBoughtBookvoucher();
        player.onBookvBought();
        player.setCash(player.getCash() - CardItemsData.getBookvoucherPrice());
        if(isUsersTurn()) {
            getGraphicsManager().showBottomMessage(R.drawable.konyvut_icon, "Könyvutalványt vásároltál!", SoundManager.SoundType.START);
        } else {
            if(hasToShowOpponentMovements())
                getGraphicsManager().showBottomMessage(R.drawable.konyvut_icon, TextConstants.getOpponentBoughtBookvoucherText(getCurrentOpponentsName()), SoundManager.SoundType.OPPONENT_MOVEMENT);
        }
    }

    /**
     * Records the Cseb item on the card data and the player, then charges
     * CardItemsData.getCsebPrice().
     */
    public void onPlayerBoughtCseb() {
        Player player = getCurrentPlayer();

        player.getCardItemsData().onGotCseb();
        player.onCsebBought();
        player.setCash(player.getCash() - CardItemsData.getCsebPrice());
        if(isUsersTurn()) {
            getGraphicsManager().showBottomMessage(R.drawable.cseb_icon, "CSÉB-biztosítást kötöttél!", SoundManager.SoundType.START);
        } else {
            if(hasToShowOpponentMovements())
                getGraphicsManager().showBottomMessage(R.drawable.cseb_icon, TextConstants.getOpponentBoughtCsebText(getCurrentOpponentsName()), SoundManager.SoundType.OPPONENT_MOVEMENT);
        }
    }

    /**
     * Records the Lakbizt item on the player, then charges CardItemsData.getLakbiztPrice().
     */
    public void onPlayerBoughtLakbizt() {
        Player player = getCurrentPlayer();

        player.onLakbiztBought();
        player.setCash(player.getCash() - CardItemsData.getLakbiztPrice());
        if(isUsersTurn()) {
            getGraphicsManager().showBottomMessage(R.drawable.lbk_icon, "Lakásbiztosítást kötöttél!", SoundManager.SoundType.START);
        } else {
            if(hasToShowOpponentMovements())
                getGraphicsManager().showBottomMessage(R.drawable.lbk_icon, TextConstants.getOpponentBoughtHouseInsuranceText(getCurrentOpponentsName()), SoundManager.SoundType.OPPONENT_MOVEMENT);
        }
    }

    /**
     * Takes payMoney from both cash and the owed house amount. It then resumes the field the
     * player has landed on, so the part payment happens before that field's effect.
     */
    public void payPartForPlayer(int payMoney) {
        Player player = getCurrentPlayer();

        player.setCash(player.getCash() - payMoney);
        player.setPartPayedHouseRemainingAmount(player.getPartPayedHouseRemainingAmount() - payMoney);
        if(isUsersTurn()) {
            // An owed amount of exactly 0 selects the paid-off message instead of the part-paid
            // one.
            if(player.getPartPayedHouseRemainingAmount() == 0) {
                getGraphicsManager().showBottomMessage(R.drawable.house_icon, "Kifizetted a lakás teljes árát!", null);
            } else {
                getGraphicsManager().showBottomMessage(R.drawable.house_icon, TextConstants.getUserPayPartText(payMoney), null);
            }
            getGraphicsManager().setRemainingPart(player.getPartPayedHouseRemainingAmount());
        } else {
            if(hasToShowOpponentMovements()) {
                if(player.getPartPayedHouseRemainingAmount() == 0) {
                    getGraphicsManager().showBottomMessage(R.drawable.house_icon, TextConstants.getOpponentPayedWholeHouseText(getCurrentOpponentsName()), null);
                } else {
                    getGraphicsManager().showBottomMessage(R.drawable.house_icon, TextConstants.getOpponentPayedPartText(getCurrentOpponentsName(), payMoney), SoundManager.SoundType.PAY_MONEY);
                }
            }
        }
        // For a player that is neither the user nor an auto-player, the field is applied at once
        // with no delay. For the others it is posted: STEP_DELAY for the user or when opponent
        // moves are hidden, the shorter message delay otherwise.
        if(!shouldFinishStep()) {
            gameBoard.getCurrentFieldOfPlayer(player).apply(this);
        } else {
            postRunnable(playerSteppedRunnable, isUsersTurn() || !hasToShowOpponentMovements() ? CommonGraphicManager.STEP_DELAY : CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT);
        }
    }

    /**
     * Sets the limits of the user's part payment. full is the amount still owed, max is capped by
     * cash, and min is 2000 or less when less is owed.
     */
    protected void onUserHasToPayPart() {
        Player player = getCurrentPlayer();

        final int full = player.getPartPayedHouseRemainingAmount();
        final int maxPayment = Math.min(full, player.getCash());
        final int minPayment = Math.min(2000, full);
        // Only true when less than 2000 is owed: that whole remainder is paid automatically, with
        // no dialog. For example, 1500 owed pays 1500.
        if(minPayment < 2000) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    onUserPaysPart(minPayment);
                }
            }, CommonGraphicManager.STEP_DELAY);
        } else if(maxPayment < full) {
            getGraphicsManager().showPayPartDialog(minPayment, maxPayment - maxPayment%1000);
        } else {
            getGraphicsManager().showPayPartDialog(minPayment, maxPayment);
        }

    }

    protected boolean hasToPayPart(int fromField, int toField) {
        Player player = getCurrentPlayer();

        // True only when toField is below fromField and a part-paid house still has an amount left.
        // With nothing left, it is always false.
        return toField < fromField && player.getPartPayedHouseRemainingAmount() > 0;
    }

    /**
     * Adds one extra throw; the user's message wait is half the short delay, so the user can throw
     * again sooner.
     */
    protected void onPlayerCanStepAgain() {
        incrementRemainingSteps();
        int delay = 0;
        if(isUsersTurn()) {
            getGraphicsManager().showBottomMessage(0, "\uD83C\uDFB2 Még egyszer dobhatsz!", SoundManager.SoundType.THROW_AGAIN);
            delay = CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT/2;
        } else {
            if(hasToShowOpponentMovements()) {
                getGraphicsManager().showBottomMessage(0, TextConstants.getThrowAgainText(getCurrentOpponentsName(), 1), SoundManager.SoundType.OPPONENT_MOVEMENT);
                delay = CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT;
            }
        }
        if(shouldFinishStep())
            postFinishStep(delay);
    }

    /**
     * Adds two extra throws through two increments, each of which refreshes the step display.
     */
    protected void onPlayerCanStepAgainTwice() {
        incrementRemainingSteps();incrementRemainingSteps();
        int delay = 0;
        if(isUsersTurn()) {
            gameActivity.playSound(SoundManager.SoundType.THROW_AGAIN);
            getGraphicsManager().showBottomMessage(0, "\uD83C\uDFB2 Még kétszer dobhatsz!", SoundManager.SoundType.THROW_AGAIN);
            delay = CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT/2;
        } else {
            if(hasToShowOpponentMovements()) {
                getGraphicsManager().showBottomMessage(0, TextConstants.getThrowAgainText(getCurrentOpponentsName(), 2), SoundManager.SoundType.OPPONENT_MOVEMENT);
                delay = CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT;
            }
        }
        if(shouldFinishStep())
            postFinishStep(delay);
    }

    /**
     * Sets the stay-out rounds and clears any extra throws directly, so a skipped player keeps no
     * bonus throws.
     */
    protected void onPlayerStaysOut(final int round) {
        getCurrentPlayer().setStayOut(round); remainingSteps = 0; onRemainingStepsCountChanged();
        int delay = 0;
        if(isUsersTurn()) {
            getGraphicsManager().showBottomMessage(R.drawable.stay_out_round, TextConstants.getUserStayOutMessage(round), SoundManager.SoundType.STAY_OUT);
            delay = CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT;
        } else {
            if(hasToShowOpponentMovements()) {
                getGraphicsManager().showBottomMessage(R.drawable.stay_out_round, TextConstants.getOpponentStayOutMessage(getCurrentOpponentsName(), round), SoundManager.SoundType.STAY_OUT);
                delay = CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT;
            }
        }
        if(shouldFinishStep())
            postFinishStep(delay);
    }

    /**
     * Runs finishStep() method after the given delay.
     * @param given_time delay in milliseconds
     */
    public void postFinishStep(int given_time) {
        // Shares the prebuilt finishStepRunnable.
        postRunnable(finishStepRunnable, given_time);
    }

    /**
     * The player gets the given percentage of their cash, rounded down to 5000.
     * @param percent percentage of the cash paid to the player
     */
    protected void onPlayerGetsPaidForInsets(final int percent) {
        Player player = getCurrentPlayer();

        int cash = player.getCash();
        // The cash is first rounded down to a multiple of 5000, then the percentage is applied and
        // truncated. For example, 23700 cash at 10 percent gives 20000 × 0.1 = 2000. Any cash
        // below 5000 gives 0.
        int moneyGot = (int) ((cash - cash % 5000) * (percent / (100.0)));
        player.setCash(cash + moneyGot);

        // A zero payout shows nothing and finishes the step at once.
        if(moneyGot == 0) {
            if(shouldFinishStep())
                postFinishStep(0);
            return;
        }

        int delay = 0;
        if(isUsersTurn()) {
            getGraphicsManager().showUserGotMoney(moneyGot);
            getGraphicsManager().showBottomMessage(R.drawable.insets, TextConstants.getPayForInsetsTextUser(percent, moneyGot),
                    SoundManager.SoundType.COIN);
            delay = CommonGraphicManager.MESSAGE_DURATION;
        } else {
            if(hasToShowOpponentMovements()) {
                getGraphicsManager().showOpponentGotMoney(moneyGot, player.getHouseView());
                getGraphicsManager().showBottomMessage(R.drawable.insets, TextConstants.getPayForInsetsTextOpponent(percent, getCurrentOpponentsName()),
                        SoundManager.SoundType.OPPONENT_MOVEMENT);
                delay = CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT;
            }
        }
        if(shouldFinishStep())
            postFinishStep(delay);
    }

    /**
     * Adds the item to the player's house without charging cash.
     */
    protected void onPlayerWonItem(final House.Place place) {
        Player player = getCurrentPlayer();
        player.onItemBought(place);
        int delay = 0;
        if(isUsersTurn()) {
            getGraphicsManager().showBottomMessage(place.getMiniIconRes(), TextConstants.getUserWonItemText(place),
                    SoundManager.SoundType.WIN_EXTRA);
            delay = CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT;
        } else {
            if(hasToShowOpponentMovements()) {
                getGraphicsManager().showBottomMessage(place.getMiniIconRes(),
                        TextConstants.getOpponentWonItemText(getCurrentOpponentsName(), place),
                        SoundManager.SoundType.OPPONENT_MOVEMENT);
                delay = CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT;
            }
        }
        if(shouldFinishStep())
            postFinishStep(delay);
    }

    /**
     * The player wins the item if they have a house without it, otherwise they get its value.
     * @param place the won item
     */
    protected void onPlayerWonItemOrGotValue(final House.Place place) {
        Player player = getCurrentPlayer();

        // Without a house, or with the item already owned, the player gets the item's default
        // price through getMoney. The cause text names the item that would have been won.
        if (!player.getHouseData().hasBoughtHouse() || player.getHouseData().hasAlreadyBoughtItem(place)) {
            getMoney(place.getDefaultPrice(), "(" + place.getNameWithSuffix() + " nyert volna)");
        } else {
            onPlayerWonItem(place);
        }
    }

    /**
     * Gives the start bonus when the new field index is lower than the old one, meaning the player
     * went round the board. Landing exactly on 0 gives GIVEN_MONEY_STEP_START, and passing over it
     * gives GIVEN_MONEY_STEP_OVER_START.
     */
    protected void checkExtraMoney(int ref, int now) {
        if (now < ref) {
            int extra = (now == 0) ? GameBoardData.GIVEN_MONEY_STEP_START : GameBoardData.GIVEN_MONEY_STEP_OVER_START;
            Player player = getCurrentPlayer();
            player.setCash(player.getCash() + extra);
            // Called directly so the user's buy-house button reflects the bonus; this method posts
            // no finishStep, so the caller keeps control of the step.
            onPlayersCashChanged();
            if (isUsersTurn()) {
                getGraphicsManager().showUserGotMoney(extra);
                getGraphicsManager().showBottomMessage(0, "\uD83D\uDCB0 + " + extra + "Ft", SoundManager.SoundType.WIN_EXTRA);
            } else {
                if(hasToShowOpponentMovements()) {
                    getGraphicsManager().showOpponentGotMoney(extra, player.getHouseView());
                    getGraphicsManager().showBottomMessage(0, TextConstants.getOpponentGotMoneyAtNewRound(now, getCurrentOpponentsName()), SoundManager.SoundType.COIN);
                }
            }
        }
    }

    /**
     * Called once from the constructor.
     */
    private void loadRunnables() {

        // Applies the field under the current player to this manager, which calls back into the
        // on... handlers.
        playerSteppedRunnable = new Runnable() {
            @Override
            public void run() {
                Player player = getCurrentPlayer();
                gameBoard.getCurrentFieldOfPlayer(player).apply(CommonGameManager.this);
            }

        };

        finishStepRunnable = new Runnable() {
            @Override
            public void run() {
                finishStep();
            }
        };

        shuffleRunnable = new Runnable() {
            @Override
            public void run() {
                doShuffle();
            }
        };

        nextPlayerRunnable = new Runnable() {

            @Override
            public void run() {
                nextPlayer();
            }
        };

        // Starts a part payment: the user gets the dialog flow and an auto-player decides alone;
        // other players get no action here.
        payPartRunnable = new Runnable() {

            @Override
            public void run() {
                if(isUsersTurn())
                    onUserHasToPayPart();
                else if(getCurrentPlayer().isAutoplayer())
                    ((AutoPlayer)getCurrentPlayer()).onHasToPayPart();
            }
        };

    }

    /**
     * Every delayed step goes through here, so each is queued on the activity's handler.
     */
    protected void postRunnable(final Runnable runnable, final int delay) {
        if(handler == null)
            return;
        handler.postDelayed(runnable, delay);
    }

    /**
     * Increments the number of the remaining steps of the current player.
     */
    protected void incrementRemainingSteps() {
        remainingSteps++;
        onRemainingStepsCountChanged();
    }

    /**
     * Decrease the number of the remaining steps.
     */
    protected void decrementRemainingSteps() {
        remainingSteps--;
        onRemainingStepsCountChanged();
    }

    /**
     * Controls whether handlers post finishStep themselves; for any other kind of player they
     * leave the step open.
     */
    protected boolean shouldFinishStep() {
        return getCurrentPlayer().isUser() || getCurrentPlayer().isAutoplayer();
    }

    @Override
    public AbstractGameActivity getActivity() {
        return gameActivity;
    }

    @Override
    public boolean isActivityLandscape() {
        return gameActivity.isLandscape();
    }

    /**
     * Only the user's button is toggled, enabled once cash reaches House.PRICE. A null current
     * player is ignored.
     */
    @Override
    public void onPlayersCashChanged() {
        if(getCurrentPlayer() == null)
            return;
        if(isUsersTurn()) {
            if (getCurrentPlayer().getCash() >= House.PRICE) {
                getGraphicsManager().enableUserToBuyAHouse();
            } else {
                getGraphicsManager().disableUserToBuyAHouse();
            }
        }
    }

    /**
     * Updates the graphic according to the number of the remaining steps.
     */
    protected void onRemainingStepsCountChanged() {
        // Any current player who is not the user is cast to OpponentPlayer, so every non-user
        // player must be one.
        if(isUsersTurn())
            getGraphicsManager().setRemainingSteps();
        else
            ((OpponentPlayer)getCurrentPlayer()).reloadRemainingStepsView();
    }

    protected void showNextPlayerMessage() {
        if(isUsersTurn())
            getGraphicsManager().showBottomMessage(getCurrentPlayer().getPieceType().getIconImageRes(), "Te következel!", null);
        else
            getGraphicsManager().showBottomMessage(getCurrentPlayer().getPieceType().getIconImageRes(), TextConstants.getOpponentNextText(getCurrentOpponentsName()), null);
    }

    protected void showStartMessage() {
        if(isUsersTurn())
            getGraphicsManager().showBottomMessage(getCurrentPlayer().getPieceType().getIconImageRes(), "Te kezded a játékot!", null);
        else
            getGraphicsManager().showBottomMessage(getCurrentPlayer().getPieceType().getIconImageRes(), TextConstants.getOpponentStartText(getCurrentOpponentsName()), null);
    }

    /**
     * Mirrors onPlayerGotMoney with a subtraction: the user message shows only the amount, and the
     * opponent message adds the cause.
     */
    protected void onPlayerPaysMoney(final int money, final String cause) {
        Player player = getCurrentPlayer();

        // Cash is reduced by money without any check against the current balance.
        player.setCash(player.getCash() - money);
        int delay = 0;
        if(isUsersTurn()) {
            getGraphicsManager().showUserLostMoney(money);
            getGraphicsManager().showBottomMessage(0, "\uD83D\uDCB8 - " + money + " Ft", SoundManager.SoundType.PAY_MONEY);
            delay = CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT;
        } else {
            if(hasToShowOpponentMovements()) {
                getGraphicsManager().showOpponentLostMoney(money, player.getHouseView());
                getGraphicsManager().showBottomMessage(0, "\uD83D\uDCB8 " + getCurrentOpponentsName() + ": - " +
                        money + " Ft " + cause, SoundManager.SoundType.PAY_MONEY);
                delay = CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT;
            }
        }
        if(shouldFinishStep())
            postFinishStep(delay);
    }

    /**
     * Run by shuffleRunnable.
     */
    protected abstract void doShuffle();

    /**
     * Run by finishStepRunnable, which nearly every event handler here posts at the end of a step.
     */
    protected abstract void finishStep();

    protected abstract String getCurrentOpponentsName();

    protected abstract CommonGraphicManager getGraphicsManager();

    public abstract boolean hasToShowOpponentMovements();

    protected abstract boolean isUsersTurn();

    /**
     * Run by nextPlayerRunnable.
     */
    protected abstract void nextPlayer();

    /**
     * Called by onUserHasToPayPart with the whole remainder when less than 2000 is owed.
     */
    protected abstract void onUserPaysPart(int amount);

}
