package miridex.gazdalkodjunk.single;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.data.GameData;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCard;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCardPack;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the single-player game (jobs 9-11) rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class GameRulesTest extends SinglePlayerTestBase {

    /** The user plays alone: the only computer player is out of the game. */
    Player playAlone(int cash, Integer... cards) {
        userStartsAndComputerThrowsOne();
        game.players.get(1).setActive(false);
        game.setLuckyCardPack(new LuckyCardPack(new ArrayList<>(Arrays.asList(cards)), false));
        Player user = game.players.get(0);
        user.setCash(cash);
        click(R.id.startButton);
        return user;
    }

    /** Turns the user's lucky card over, checks its text, and taps it again to apply it. */
    void drawCard(int number) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.luckyCardView).getVisibility());
        click(R.id.luckyCardView);
        assertEquals(new LuckyCard(number).getText(), text(R.id.luckyCardView));
        click(R.id.luckyCardView);
        idle(3000);
    }

    @Test
    public void fieldsAndLuckyCardsActOnTheUser() {
        open(1, 20000, false);
        Player user = playAlone(23700, 50, 29, 23, 58, 51);
        user.getHouseData().onHouseBought();

        // Field 2 never gives card 50 (step back): it goes back on the pack, and 29 (+1000) comes.
        throwDice(2);
        drawCard(29);
        assertEquals(24700, user.getCash());
        // Field 3 pays 5% of the cash rounded down to 5000.
        throwDice(1);
        assertEquals(25700, user.getCash());
        // Field 9: card 50 steps back to the shop on field 7. Too much chosen: no purchase, a toast.
        throwDice(6);
        drawCard(50);
        assertEquals(7, field(user));
        ViewGroup items = activity.findViewById(R.id.storeItemsLayout);
        items.getChildAt(0).performClick();
        items.getChildAt(1).performClick();
        assertEquals("Sajnos ennyit most nem tudsz kifizetni.", text(R.id.remainingCashTextView));
        clickDialogButton("Megvásárolom");
        assertEquals("Sajnos ezért az összegért nem tudsz vásárolni. Vegyél le egy, vagy több berendezést a listáról.",
                ShadowToast.getTextOfLatestToast());
        items.getChildAt(1).performClick();
        assertEquals("ÖSSZESEN: 25000 Ft", text(R.id.purchaseSumTextView));
        clickDialogButton("Megvásárolom");
        assertTrue(user.getHouseData().hasAlreadyBoughtItem(House.Place.SZOBA));
        assertFalse(user.getHouseData().hasAlreadyBoughtItem(House.Place.KONYHA));
        assertEquals(700, user.getCash());
        // Field 8: both insurances; the dialog closes once neither is left.
        throwDice(1);
        click(R.id.insuranceDialogBuyCsebButton);
        click(R.id.insuranceDialogBuyHouseInsuranceButton);
        assertTrue(user.getCardItemsData().hasCseb() && user.getCardItemsData().hasLakbizt());
        assertEquals(350, user.getCash());
        // Card 23 sends the user to Start: landing on it gives 6000.
        throwDice(1);
        drawCard(23);
        assertEquals(0, field(user));
        assertEquals(6350, user.getCash());
        // Card 58: only a 6 moves on.
        throwDice(2);
        drawCard(58);
        throwDice(5);
        assertEquals(2, field(user));
        assertTrue(user.canStepWith6Only());
        throwDice(6);
        assertEquals(8, field(user));
        assertFalse(user.canStepWith6Only());
        // Card 51: the next turn is left out, the one after is played (field 10 jumps to 15).
        throwDice(1);
        drawCard(51);
        assertTrue(messages().contains("Sajnos ebben a körben kimaradsz a dobásból."));
        assertEquals(0, user.getStayOut());
        throwDice(1);
        assertEquals(15, field(user));
    }

    @Test
    public void houseOnASpecialFieldByLoanIsPaidInParts() {
        prefs("game_settings").edit().putBoolean("buy_house_rule", true).commit();
        open(1, 50000, false);
        Player user = playAlone(50000, 23, 23);
        assertEquals(View.GONE, activity.findViewById(R.id.buyAHouseButton).getVisibility());
        throwDice(6);
        throwDice(6);
        // Field 12 steps on to 14: a loan with 30000 down; below 70000 no full price is offered.
        assertEquals(14, field(user));
        assertEquals("Kezdő befizetés: 30000 Ft", text(R.id.houseBuildDialogStartingAmount));
        assertEquals(View.GONE, activity.findViewById(R.id.buyHouseFullPriceButton).getVisibility());
        click(R.id.startHouseBuildButton);
        assertEquals(19900, user.getCash());
        assertEquals("Részletfizetésből hátravan: 40000 Ft", text(R.id.remainingPartsView));

        // Passing Start (card 23 on field 15, +6000) asks for a part: 2000 up to the cash in whole thousands.
        throwDice(1);
        drawCard(23);
        Spinner parts = activity.findViewById(R.id.partSpinner);
        assertEquals(24, parts.getCount());
        assertEquals("2000 Ft", parts.getItemAtPosition(0));
        assertEquals("25000 Ft", parts.getItemAtPosition(23));
        parts.setSelection(23);
        idle(0);
        clickDialogButton("OK");
        idle(1000);
        assertEquals(900, user.getCash());
        assertEquals("Részletfizetésből hátravan: 15000 Ft", text(R.id.remainingPartsView));

        // A remainder under 2000 is paid at once without asking.
        user.setPartPayedHouseRemainingAmount(1500);
        throwDice(2);
        drawCard(23);
        assertEquals(0, user.getPartPayedHouseRemainingAmount());
        assertEquals(900 + 6000 - 1500, user.getCash());
        assertTrue(messages().contains("Kifizetted a lakás teljes árát!"));
        assertEquals(View.GONE, activity.findViewById(R.id.remainingPartsView).getVisibility());
    }

    @Test
    public void runningOutOfCashEndsTheGame() {
        open(1, 20000, false);
        userStartsAndComputerThrowsOne();
        Player user = game.players.get(0), computer = game.players.get(1);
        computer.setCash(30);
        click(R.id.startButton);
        // The computer cannot pay 50 on field 1: it falls out and the turns skip it.
        throwDice(5);
        idle(2000);
        assertFalse(computer.isActive());
        assertTrue(messages().contains(((OpponentPlayer) computer).getName() + " nem tud fizetni, így kiesett a játékból!"));
        // The user cannot pay 100 on field 6: the game ends and is saved as ended.
        user.setCash(30);
        throwDice(1);
        assertTrue(messages().startsWith("Sajnos kiestél a játékból!"));
        assertEquals("Az egyenleged 0 Ft alá csökkent, ezért sajnos kiestél a játékból. Szeretnél új játékot kezdeni?",
                text(R.id.gameEndTextView));
        assertTrue(prefs("saved_game").getString("saved1", "").contains("\"ig\":false"));
        controller.pause().stop().destroy();

        // Opened again, the ended game offers a new one, which starts everyone afresh.
        open(1, 20000, false);
        assertEquals("Az előző játék véget ért. Indulhat a következő?", text(R.id.gameEndTextView));
        clickDialogButton("Új játék");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startButton).getVisibility());
        for (Player player : game.players) {
            assertEquals(20000, player.getCash());
            assertTrue(player.isActive());
            assertEquals(0, field(player));
        }
    }

    @Test
    public void winningNeedsAReadyHouseAllCardsNoDebtAndCash() {
        open(1, 20000, false);
        Player user = game.players.get(0);
        user.getHouseData().onHouseBought();
        for (House.Place place : House.Place.values()) user.getHouseData().onItemBought(place);
        user.getCardItemsData().onGotCseb();
        user.getCardItemsData().onGotLakbizt();
        assertFalse(user.hasWon());
        user.getCardItemsData().onBoughtBookvoucher();
        user.setCash(2000);
        assertTrue(user.hasWon());
        user.setCash(1999);
        assertFalse(user.hasWon());
        user.setCash(2000);
        user.setPartPayedHouseRemainingAmount(1);
        assertFalse(user.hasWon());
        user.setPartPayedHouseRemainingAmount(0);
        user.onHouseBurn();
        assertFalse(user.hasWon());
    }

    @Test
    public void computerPlayerChoices() {
        open(1, 20000, false);
        game.setCurrentPlayerNum(1);
        AutoPlayer computer = (AutoPlayer) game.players.get(1);
        computer.wantToRemain = 2000;

        // It keeps its reserve: cash must exceed price + reserve.
        computer.setCash(2150);
        computer.onCanBuyCseb();
        assertFalse(computer.getCardItemsData().hasCseb());
        computer.setCash(2151);
        computer.onCanBuyCseb();
        assertTrue(computer.getCardItemsData().hasCseb());
        // House insurance only with a house.
        computer.setCash(10000);
        computer.onCanBuyLakbizt();
        assertFalse(computer.getCardItemsData().hasLakbizt());

        // Under 80000 it builds by loan, with 80000 it pays the full price.
        computer.setCash(79999);
        computer.onCanBuyHouseOrStartHouseBuild(30000);
        assertEquals(49999, computer.getCash());
        assertEquals(40000, computer.getPartPayedHouseRemainingAmount());
        computer.getHouseData().restart();
        computer.setPartPayedHouseRemainingAmount(0);
        computer.setCash(80000);
        computer.onCanBuyHouseOrStartHouseBuild(30000);
        assertEquals(10000, computer.getCash());
        assertEquals(0, computer.getPartPayedHouseRemainingAmount());
        assertTrue(computer.getHouseData().hasBoughtHouse());

        // Items in the shop's order while the cash lasts.
        computer.setCash(30000);
        computer.onCanBuyItems(new House.Place[]{House.Place.SZOBA, House.Place.KONYHA, House.Place.HUTO, House.Place.RADIO});
        assertEquals(30000 - 25000 - 2000, computer.getCash());
        assertTrue(computer.getHouseData().hasAlreadyBoughtItem(House.Place.SZOBA));
        assertFalse(computer.getHouseData().hasAlreadyBoughtItem(House.Place.KONYHA));
        assertFalse(computer.getHouseData().hasAlreadyBoughtItem(House.Place.HUTO));
        assertTrue(computer.getHouseData().hasAlreadyBoughtItem(House.Place.RADIO));

        // Burning down takes the items unless the house is insured.
        game.onHouseBurnDown();
        assertTrue(computer.getHouseData().hasBoughtHouse());
        assertFalse(computer.getHouseData().hasAlreadyBoughtItem(House.Place.SZOBA));
        computer.getHouseData().onItemBought(House.Place.SZOBA);
        computer.setCash(10000);
        computer.onCanBuyLakbizt();
        assertTrue(computer.getCardItemsData().hasLakbizt());
        game.onHouseBurnDown();
        assertTrue(computer.getHouseData().hasAlreadyBoughtItem(House.Place.SZOBA));

        // Parts of 10000 left with 20000 cash: its habit decides, a ready house makes it pay what it can.
        int[] expected = {2000, 10000, 5000};
        for (AutoPlayer.PartPayBehavior behavior : AutoPlayer.PartPayBehavior.values()) {
            computer.partPayBehavior = behavior;
            computer.setCash(20000);
            computer.setPartPayedHouseRemainingAmount(10000);
            computer.onHasToPayPart();
            assertEquals(behavior.name(), 10000 - expected[behavior.ordinal()], computer.getPartPayedHouseRemainingAmount());
        }
        for (House.Place place : House.Place.values()) computer.getHouseData().onItemBought(place);
        computer.partPayBehavior = AutoPlayer.PartPayBehavior.MIN;
        computer.setCash(12000);
        computer.setPartPayedHouseRemainingAmount(10000);
        computer.onHasToPayPart();
        assertEquals(10000 - 7000, computer.getPartPayedHouseRemainingAmount());
    }

    @Test
    public void luckyCardPacks() {
        // All 60 cards once, or the 44 without negative ones; an empty pack is shuffled anew.
        for (boolean noNegative : new boolean[]{false, true}) {
            LuckyCardPack pack = new LuckyCardPack(noNegative);
            int size = noNegative ? 44 : 60;
            HashSet<Integer> drawn = new HashSet<>();
            for (int i = 0; i < size; i++) drawn.add(pack.getNext());
            assertEquals(size, drawn.size());
            assertEquals(0, (int) java.util.Collections.min(drawn));
            assertEquals(size - 1, (int) java.util.Collections.max(drawn));
            assertTrue(pack.getNext() < size);
        }
        // A card put back never goes among the last three.
        for (int i = 0; i < 30; i++) {
            LuckyCardPack pack = new LuckyCardPack(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5)), false);
            pack.add(99);
            assertTrue(pack.getAsArray().toString(), pack.getAsArray().toString().endsWith("3,4,5]"));
        }
    }

    @Test
    public void savedGameIsRestoredAsItWas() throws Exception {
        prefs("game_settings").edit().putBoolean("no_negative_lucky_cards", true).commit();
        open(3, 20000, false);
        assertEquals(44, game.getLuckyCardPack().getAsArray().length());
        userStartsAndComputerThrowsOne();
        GameBoard board = ReflectionHelpers.getField(game, "gameBoard");
        Player user = game.players.get(0);
        user.getHouseData().onHouseBought();
        user.getHouseData().onItemBought(House.Place.SZOBA);
        user.getCardItemsData().onGotCseb();
        user.setPartPayedHouseRemainingAmount(12000);
        user.setCanStepWith6Only(true);
        user.setCash(15000);
        board.addPlayerToField(user, 7);
        game.players.get(1).getCardItemsData().onBoughtBookvoucher();
        game.players.get(1).setStayOut(2);
        board.addPlayerToField(game.players.get(1), 30);
        game.players.get(2).setActive(false);
        game.players.get(2).setCash(-20);
        board.addPlayerToField(game.players.get(3), 39);
        game.setLuckyCardPack(new LuckyCardPack(new ArrayList<>(Arrays.asList(5, 6, 7)), true));
        click(R.id.startButton); // saves as the user's turn starts
        String saved = prefs("saved_game").getString("saved3", "");
        controller.pause().stop().destroy();

        open(3, 20000, false);
        board = ReflectionHelpers.getField(game, "gameBoard");
        assertEquals(saved, new GameData(game, game.players, board).createJsonString());
        assertEquals(2, game.players.get(1).getStayOut());
        assertEquals(30, field(game.players.get(1)));
        assertEquals(new JSONArray("[5,6,7]").toString(), game.getLuckyCardPack().getAsArray().toString());
        for (int id : new int[]{R.id.opponent_view_three_opponents_left, R.id.opponent_view_three_opponents_middle,
                R.id.opponent_view_three_opponents_right})
            assertEquals(1, ((ViewGroup) activity.findViewById(id)).getChildCount());
        assertTrue(game.userDice.isShuffling());
    }
}
