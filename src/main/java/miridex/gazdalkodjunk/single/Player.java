/*
 * Models one game participant's money, house and card items, and the checks built on them. Those
 * checks are the win test, what the player can still afford, a score of what is still missing and
 * a net worth. Subclasses supply the views: every house change goes through
 * `getHouseView().drawHouse(houseData)`, card views are reset through `resetCardViews`, and
 * changes to stay-out or six-only state end in `refreshState`. `setCash` always notifies the
 * `CashChangeListener` given to the constructor. The static `getPlayersAlign` maps a seat index to
 * a screen side.
 */
package miridex.gazdalkodjunk.single;

import miridex.gazdalkodjunk.game_elements.game_items.CardItemsData;
import miridex.gazdalkodjunk.game_elements.game_items.HouseData;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;

public abstract class Player {
    /**
     * Win threshold: `hasWon` needs at least this much cash, and it is the base of
     * `getRemainingItemsPoints`.
     */
    public static final int PART = 2000;
    /**
     * Not final, so the constructor and `restart` both use whatever value it holds at the moment
     * they run.
     */
    public static int STARTING_CASH = 20000;

    protected int stayOut;
    protected boolean canStepWith6Only;
    protected String name;
    /**
     * Volatile, so a write from one thread is visible to reads from other threads.
     */
    protected volatile int cash;
    protected HouseData houseData;
    protected CardItemsData cardItemsData;
    protected GameBoardField.PieceType pieceType;
    /**
     * Amount still owed on the house; `getStandingState` subtracts it and `hasWon` requires it to
     * be below 1.
     */
    public volatile int partPayedHouseRemainingAmount;
    protected boolean active;
    public volatile int fieldNumber;
    protected CashChangeListener cashChangeListener;


    public Player(String name, GameBoardField.PieceType pieceType, CashChangeListener cashChangeListener) {
        this.name = name;
        this.pieceType = pieceType;
        cash = STARTING_CASH; //default
        houseData = new HouseData();
        cardItemsData = new CardItemsData();
        active = true;
        this.cashChangeListener = cashChangeListener;
    }

    /**
     * Starts from PART and adds the price of every missing card item, then either the house price
     * plus every place's default price (house not bought) or the unpaid house amount plus the
     * default prices of places not yet bought. For example, with everything owned and nothing
     * owed, points stay 2000, 2000/100 = 20, and the result is raised to the floor of 50.
     */
    public int getRemainingItemsPoints(){
        int points = PART;
        if(!cardItemsData.hasCseb()) {
            points += CardItemsData.getCsebPrice();
        }
        if(!cardItemsData.hasLakbizt()) points += CardItemsData.getLakbiztPrice();
        if(!cardItemsData.hasBookvoucher()) points += CardItemsData.getBookvoucherPrice();
        if(!this.houseData.hasBoughtHouse()) {
            points += House.PRICE;
            for (House.Place place: House.Place.values()) {
                points += place.getDefaultPrice();
            }
        }
        else {
            if(partPayedHouseRemainingAmount > 0) points += partPayedHouseRemainingAmount;
            for (House.Place place : House.Place.values()) {
                if (!houseData.hasAlreadyBoughtItem(place)) {
                    points += place.getDefaultPrice();
                }
            }
       }
        return Math.max(50, points/100);
    }

    /**
     * Net worth: cash minus the unpaid house amount, plus the price of each owned card item, plus
     * the house price and the default price of every place once a house is bought.
     */
    public int getStandingState() {
        int points = cash - partPayedHouseRemainingAmount;
        if(cardItemsData.hasCseb()) points += CardItemsData.getCsebPrice();
        if(cardItemsData.hasLakbizt()) points += CardItemsData.getLakbiztPrice();
        if(cardItemsData.hasBookvoucher()) points += CardItemsData.getBookvoucherPrice();
        if(this.houseData.hasBoughtHouse()) {
            points += House.PRICE;
            for (House.Place place: House.Place.values()) {
                points += place.getDefaultPrice();
            }
        }
        return points;
    }

    public HouseData getHouseData() {
        return houseData;
    }

    public void setHouseData(HouseData houseData) {
        this.houseData = houseData;
    }

    public CardItemsData getCardItemsData() {
        return cardItemsData;
    }

    public void setCardItemsData(CardItemsData cardItemsData) {
        this.cardItemsData = cardItemsData;
    }

    public GameBoardField.PieceType getPieceType() {
        return pieceType;
    }

    public int getCash() {
        return cash;
    }

    /**
     * Every cash change passes through here so the listener always fires; subclasses override it
     * to refresh their own display as well.
     */
    public void setCash(int cash) {
        this.cash = cash;
        cashChangeListener.onPlayersCashChanged();
    }

    /**
     * Affordability is checked against the place's full default price; `canBorrow` uses the lower
     * bar of the borrow price instead.
     */
    public boolean canBuy(House.Place place) {
        return !houseData.hasAlreadyBoughtItem(place) && cash >= place.getDefaultPrice();
    }

    public boolean canBorrow(House.Place place) {
        return !houseData.hasAlreadyBoughtItem(place) && cash >= place.getBorrowPrice();
    }

    /**
     * Each piece of data is reset before the view that shows it is redrawn. `refreshState` runs
     * last, so it reads the already cleared `stayOut` and `canStepWith6Only`.
     */
    public void restart() {
        this.active = true;
        setCash(STARTING_CASH);
        setPartPayedHouseRemainingAmount(0);
        this.houseData.restart();
        getHouseView().drawHouse(this.houseData);
        cardItemsData.restart();
        resetCardViews();
        canStepWith6Only = false;
        stayOut = 0;
        refreshState();
    }

    /**
     * Resets the house data, redraws it, then marks the house bought again through
     * `onHouseBought`, which redraws once more.
     */
    public void onHouseBurn() {
        this.houseData.restart();
        getHouseView().drawHouse(this.houseData);
        onHouseBought();
    }

    public void onHouseBought() {
        this.houseData.onHouseBought();
        getHouseView().drawHouse(this.houseData);
    }

    public void onItemBought(House.Place place) {
        houseData.onItemBought(place);
        getHouseView().drawHouse(this.houseData);
    }

    /**
     * All four conditions must hold together: house ready, all card items, nothing left owing
     * (below 1) and cash of at least PART.
     */
    public boolean hasWon() {
        return houseData.isHouseReady() && cardItemsData.hasAllItems() && partPayedHouseRemainingAmount < 1 && cash >= PART;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getPartPayedHouseRemainingAmount() {
        return partPayedHouseRemainingAmount;
    }

    public void setPartPayedHouseRemainingAmount(int partPayedHouseRemainingAmount) {
        this.partPayedHouseRemainingAmount = partPayedHouseRemainingAmount;
    }

    public boolean canBuyHouseInsurance() {
        return houseData.hasBoughtHouse() && !cardItemsData.hasLakbizt() && cash >= CardItemsData.getLakbiztPrice();
    }

    public boolean canBuyCseb() {
        return !cardItemsData.hasCseb() && cash >= CardItemsData.getCsebPrice();
    }

    public boolean canBuyBookvoucher() {
        return !cardItemsData.hasBookvoucher() && cash >= CardItemsData.getBookvoucherPrice();
    }

    public abstract void onBookvBought();

    public abstract void onCsebBought();

    public abstract void onLakbiztBought();

    public abstract boolean isUser();

    public abstract boolean isAutoplayer();

    public abstract House getHouseView();

    public abstract void applyToViews(int viewState);

    public abstract void resetCardViews();

    public abstract void refreshState();

    public int getStayOut() {
        return stayOut;
    }

    public void setStayOut(int stayOut) {
        this.stayOut = stayOut;
        refreshState();
    }

    public boolean canStepWith6Only() {
        return canStepWith6Only;
    }

    public void setCanStepWith6Only(boolean canStepWith6Only) {
        this.canStepWith6Only = canStepWith6Only;
        refreshState();
    }

    /**
     * With 1 player the seat is TOP. With 2 players, index 0 is LEFT and any other index is RIGHT.
     * Any other count, including 0, uses the three-seat layout: 0 is LEFT, 1 is TOP and every
     * higher index is RIGHT.
     */
    public static OpponentAlign getPlayersAlign(int playersCount, int playerIndex) {
        if(playersCount == 1) {
            return OpponentAlign.TOP;
        }
        else if(playersCount == 2) {
            if(playerIndex == 0) {
                return OpponentAlign.LEFT;
            }
            else {
                return OpponentAlign.RIGHT;
            }
        }
        else {
            if(playerIndex == 0) {
                return OpponentAlign.LEFT;
            }
            else if(playerIndex == 1) {
                return OpponentAlign.TOP;
            }
            else {
                return OpponentAlign.RIGHT;
            }
        }
    }

    public enum OpponentAlign {
        LEFT,
        TOP,
        RIGHT
    }

}
