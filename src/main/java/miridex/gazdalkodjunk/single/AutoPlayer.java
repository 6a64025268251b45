/*
 * Plays a computer opponent by fixed rules. It buys only when doing so leaves its cash above a
 * random reserve, and it pays house installments by one of three behaviours picked at random. Each
 * onCanBuy, onCanBorrow and onCanStart callback ends with exactly one gameManager.postFinishStep
 * call on every path. That call passes the opponent-movement message only when something was
 * bought and the manager wants opponent movements shown, and 0 otherwise. onHasToPayPart instead
 * ends with payPartForPlayer.
 */
package miridex.gazdalkodjunk.single;

import java.util.Random;

import miridex.gazdalkodjunk.game_elements.common.CommonGameManager;
import miridex.gazdalkodjunk.game_elements.common.CommonGraphicManager;
import miridex.gazdalkodjunk.game_elements.game_items.CardItemsData;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;
import miridex.gazdalkodjunk.game_elements.graphic_elements.opponent_view.OpponentPlayerView;

public class AutoPlayer extends OpponentPlayer {
    Random random = new Random();
    /**
     * Chosen once per instance from MIN, MAX and HALF. This initializer needs random, so random
     * must stay declared above it.
     */
    PartPayBehavior partPayBehavior = PartPayBehavior.values()[random.nextInt(3)];
    /**
     * The reserve the player keeps back, from 1500 to 2499 inclusive, fixed for the life of the
     * instance.
     */
    int wantToRemain = random.nextInt(1000) + 1500;

    /**
     * The amount is never below 2000 unless the remaining debt R is smaller, and this holds
     * whatever the cash. In the ready-house and MAX cases, the player pays all of R when cash-5000
     * covers it, and otherwise max(2000, cash-5000). For example, R=10000 and cash=12000 gives
     * min(10000, max(2000, 7000)) = 7000, while cash=4000 gives 2000.
     */
    public void onHasToPayPart() {
        int partPay = 0;
        int payedHouseRemainingAmount = getPartPayedHouseRemainingAmount();
        if (getHouseData().isHouseReady()) {
            partPay = Math.min(payedHouseRemainingAmount, Math.max(2000, Math.min(cash - 5000, payedHouseRemainingAmount)));
        } else {

            switch (partPayBehavior) {
                case MIN:
                    partPay = Math.min(2000, payedHouseRemainingAmount);
                    break;
                case MAX:
                    partPay = Math.min(payedHouseRemainingAmount, Math.max(2000, Math.min(cash - 5000, payedHouseRemainingAmount)));
                    break;
                default:
                    // HALF aims at R/2. For example, R=10000 and cash=20000 gives min(15000, 5000)
                    // = 5000, so 5000 is paid.
                    partPay = Math.min(payedHouseRemainingAmount, Math.max(2000, Math.min(cash - 5000, payedHouseRemainingAmount / 2)));
            }
        }

        gameManager.payPartForPlayer(partPay);
    }

    public enum PartPayBehavior {
        MIN, MAX, HALF
    }

    public AutoPlayer(String name, GameBoardField.PieceType pieceType, CommonGameManager gameManager, OpponentPlayerView myView, Player.OpponentAlign align) {
        super(name, pieceType, gameManager, myView, align);

    }

    /**
     * The check is strict. With cash 5000 and a reserve of 1800, a price of 3200 is refused,
     * because 3200 > 3200 is false.
     */
    public boolean canBuySomethingFor(int price) {
        return cash - wantToRemain > price;
    }

    public void onCanBuyCseb() {
        if (!getCardItemsData().hasCseb() && canBuySomethingFor(CardItemsData.getCsebPrice())) {
            gameManager.onPlayerBoughtCseb();
            gameManager.postFinishStep(gameManager.hasToShowOpponentMovements() ? CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT : 0);
        } else gameManager.postFinishStep(0);
    }

    public void onCanBuyInsurances() {
        boolean any = false;
        // Home insurance is bought only once a house is owned. The cseb check below runs after
        // this purchase call returns, so it reads the cash as it stands then.
        if (getHouseData().hasBoughtHouse() && !getCardItemsData().hasLakbizt() && canBuySomethingFor(CardItemsData.getLakbiztPrice())) {
            gameManager.onPlayerBoughtLakbizt();
            any = true;
        }
        if (!getCardItemsData().hasCseb() && canBuySomethingFor(CardItemsData.getCsebPrice())) {
            gameManager.onPlayerBoughtCseb();
            any = true;
        }

        if (any && gameManager.hasToShowOpponentMovements())
            gameManager.postFinishStep(CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT);
        else gameManager.postFinishStep(0);

    }

    public void onCanBuyLakbizt() {
        if (getHouseData().hasBoughtHouse() && !getCardItemsData().hasLakbizt() && canBuySomethingFor(CardItemsData.getLakbiztPrice())) {
            gameManager.onPlayerBoughtLakbizt();
            gameManager.postFinishStep(gameManager.hasToShowOpponentMovements() ? CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT : 0);
        } else gameManager.postFinishStep(0);
    }

    public void onCanBuyBookv() {
        if (!getCardItemsData().hasBookvoucher() && canBuySomethingFor(CardItemsData.getBookvoucherPrice())) {
            gameManager.onPlayerBoughtBookvoucher();
            gameManager.postFinishStep(gameManager.hasToShowOpponentMovements() ? CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT : 0);
        } else gameManager.postFinishStep(0);
    }

    /**
     * Without a house, nothing is bought. Otherwise each offered item not yet owned is checked on
     * its own, and the reserve is checked again before each purchase.
     */
    public void onCanBuyItems(House.Place[] items) {
        if (!getHouseData().hasBoughtHouse()) gameManager.postFinishStep(0);
        else {
            boolean any = false;
            for (House.Place place : items) {
                if (!getHouseData().hasAlreadyBoughtItem(place) && canBuySomethingFor(place.getDefaultPrice())) {
                    any = true;
                    gameManager.onPlayerBoughtItem(place);
                }
            }
            if (any && gameManager.hasToShowOpponentMovements())
                gameManager.postFinishStep(CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT);
            else gameManager.postFinishStep(0);
        }
    }

    /**
     * The same as buying, but each item is tested against its borrow price instead of its default
     * price.
     */
    public void onCanBorrowItems(House.Place[] items) {
        if (!getHouseData().hasBoughtHouse()) gameManager.postFinishStep(0);
        else {
            boolean any = false;
            for (House.Place place : items) {
                if (!getHouseData().hasAlreadyBoughtItem(place) && canBuySomethingFor(place.getBorrowPrice())) {
                    any = true;
                    gameManager.onPlayerBorrowedItem(place);
                }
            }
            if (any && gameManager.hasToShowOpponentMovements())
                gameManager.postFinishStep(CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT);
            else gameManager.postFinishStep(0);
        }
    }

    public void onCanStartHouseBuild(int defaultPrice) {
        if (getHouseData().hasBoughtHouse()) {
            gameManager.postFinishStep(0);
        } else {
            boolean any = false;
            if (canBuySomethingFor(defaultPrice)) {
                gameManager.onPlayerStartedHouseBuild(defaultPrice);
                any = true;
            }
            if (any && gameManager.hasToShowOpponentMovements())
                gameManager.postFinishStep(CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT);
            else gameManager.postFinishStep(0);
        }
    }

    /**
     * At 80000 cash or more the house is bought at full price, and this check ignores the reserve.
     * Below that, the player starts a build only if the default price leaves the reserve intact.
     */
    public void onCanBuyHouseOrStartHouseBuild(int defaultPrice) {
        if (getHouseData().hasBoughtHouse()) gameManager.postFinishStep(0);
        else {
            boolean any = false;
            if (getCash() >= 80000) {
                gameManager.onPlayerBoughtHouseFullPrice();
                any = true;
            } else if (canBuySomethingFor(defaultPrice)) {
                gameManager.onPlayerStartedHouseBuild(defaultPrice);
                any = true;
            }
            if (any && gameManager.hasToShowOpponentMovements())
                gameManager.postFinishStep(CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT);
            else gameManager.postFinishStep(0);

        }
    }

    /**
     * Overrides OpponentPlayer, which returns false, so automatic opponents can be told apart from
     * other opponents.
     */
    @Override
    public boolean isAutoplayer() {
        return true;
    }

}
