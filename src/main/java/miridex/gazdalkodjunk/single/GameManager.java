/*
 * Runs a turn-based board game on a 40-field board (field numbers 0 to 39) for the user and
 * auto-played opponents, on one device or rebuilt from online game data. A constructor builds the
 * players fresh, restores them from saved GameData, or rebuilds them from online data. Each turn
 * runs doNextStep, then step, then doShuffle, then onShuffleEnded, then a board animation whose
 * completion runnable leads to finishStep and then nextPlayer or another shuffle. The players
 * list, currentPlayerNum, starterPlayerNum, remainingSteps and lastThrow are shared by these
 * methods and the superclass. Outside difficult and online modes, dice results and lucky cards are
 * tilted towards some outcomes.
 */
package miridex.gazdalkodjunk.single;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

import miridex.gazdalkodjunk.MainActivity;
import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.data.GameData;
import miridex.gazdalkodjunk.game_elements.common.CommonGameManager;
import miridex.gazdalkodjunk.game_elements.common.CommonGraphicManager;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCard;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCardPack;
import miridex.gazdalkodjunk.game_elements.game_items.TextConstants;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.dice.UserDice;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoard;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;
import miridex.gazdalkodjunk.online.OnlineActivity;
import miridex.gazdalkodjunk.settings.Settings;
import miridex.gazdalkodjunk.sound.SoundManager;

public class GameManager extends CommonGameManager {

    /**
     * Turn order is list order; in a single-device game addPlayers puts the user at index 0, which
     * several methods rely on by calling players.get(0).
     */
    ArrayList<Player> players = new ArrayList<>();

    /**
     * When false, opponents' moves get no bottom message and shorter delays before their
     * animations.
     */
    boolean showOpponentMovements;
    /**
     * When true, the house can be bought only through field effects, and auto opponents never buy
     * a house at full price at the start of their turn.
     */
    boolean buyHouseOnSpecialFields;
    boolean difficultMode; //difficult mode if true

    /**
     * Source of lucky card ids for drawALuckyCard, which can return a drawn id to the pack with
     * add after redrawing.
     */
    LuckyCardPack luckyCardPack;


    //============Graphics========================
    GraphicsManager graphicsManager;
    /**
     * Created in init with this manager passed in; its result is forced through setNumberToGive on
     * the user's turns.
     */
    UserDice userDice;
    //============Game settings===================
    int opponentCount;
    boolean canThrowAgainAfter6; //if true, the user and autoplayers can step again after they threw a six


    //===============Game status===================================
    boolean inGame;

    /**
     * Key under which save writes the game into the "saved_game" shared preferences.
     */
    String saveName;

    /**
     * Last dice result of the current player; nextPlayer resets it to 0, and doShuffle uses it to
     * cap an opponent's next roll after a six.
     */
    int lastThrow = 0;
    /**
     * When true, saving is skipped, dice are not tilted, and the user is found by isUser instead
     * of by index 0.
     */
    boolean openedFromOnlineGame;


    /**
     * init runs before loadSettings because loadSettings already calls graphicsManager;
     * Player.STARTING_CASH is also set there before addPlayers creates any player.
     */
    public GameManager(MainActivity mainActivity, GameBoard board, Settings settings, GameData gameDataToContinue) {
        super(mainActivity, board);
        board.setFieldClickListener(this);
        openedFromOnlineGame = false;
        init();
        loadSettings(settings);

        // New game: every piece starts on field 0 and a random player starts.
        if (gameDataToContinue == null) {
            luckyCardPack = new LuckyCardPack(settings.noNegativeLuckyCards);
            addPlayers(settings.opponentCount, settings);
            initializePiecesOnTable();
            randomizeStartingPlayerNumber();
            graphicsManager.setRemainingPart(0);
            board.setTo(0);
        } else {
            // apply restores this manager, the graphics and the board; if it leaves the lucky card
            // pack unset, a fresh pack is made from the settings.
            gameDataToContinue.apply(this, graphicsManager, board, players);
            if (luckyCardPack == null) {
                luckyCardPack = new LuckyCardPack(settings.noNegativeLuckyCards);
            }
            // Index 0 is the user here, as the saved game comes from a single-device game.
            if (players.get(0).getHouseData().hasBoughtHouse()) {
                graphicsManager.hideBuyHouseButton();
            }
            graphicsManager.setRemainingPart(players.get(0).partPayedHouseRemainingAmount);
            if (players.get(0).getCash() >= House.PRICE)
                graphicsManager.enableUserToBuyAHouse();
            board.setToPlayer(players.get(0));
        }


        // A restored game that was running resumes at once; a finished or unstarted one shows the
        // restart dialog, and a new game shows the before-start screen.
        if (inGame) {
            showNextPlayerMessage();
            doNextStep();
        } else {
            if (gameDataToContinue == null)
                graphicsManager.showBeforeStart();
            else
                graphicsManager.showRestartDialog();
        }
    }

    /**
     * Online variant: no settings object, a fixed speed of 2, a pack built with false, and the
     * turn always starts at once since the start button is hidden.
     */
    public GameManager(OnlineActivity onlineActivity, GameBoard board, GameData lastData, boolean canThrowAgainAfter6, boolean buyHouseOnSpecialFields) {
        super(onlineActivity, board);

        luckyCardPack = new LuckyCardPack(false);
        init();
        openedFromOnlineGame = true;
        showOpponentMovements = true;
        graphicsManager.setSpeed(2);
        graphicsManager.hideStartButton();
        lastData.apply(this, graphicsManager, board, players);
        // The user's index is not fixed online, so the last player flagged as user is taken.
        Player user = null;
        for (Player player : players)
            if (player.isUser())
                user = player;
        if (user.getHouseData().hasBoughtHouse()) {
            graphicsManager.hideBuyHouseButton();
        }

        // Restores the remaining amount of a partly paid house into the display.
        graphicsManager.setRemainingPart(user.partPayedHouseRemainingAmount);
        this.buyHouseOnSpecialFields = buyHouseOnSpecialFields;
        this.canThrowAgainAfter6 = canThrowAgainAfter6;
        // House buying on fields is switched on in the graphics only when the rule is on;
        // otherwise it keeps its default.
        if (buyHouseOnSpecialFields) {
            graphicsManager.setHouseBuyOnField(true);
        }

        if (user.getCash() >= House.PRICE)
            graphicsManager.enableUserToBuyAHouse();

        board.setToPlayer(user);

        showNextPlayerMessage();
        doNextStep();
    }

    /**
     * Puts each player's piece on field 0; restartGame calls it again after the board is cleared.
     */
    protected void initializePiecesOnTable() {
        for (Player player : getPlayers()) {
            gameBoard.addPlayerToField(player, 0);
        }
    }

    /**
     * Picks an index in 0 to size-1, for example 0 to 3 with four players, and the first turn goes
     * to that player.
     */
    protected void randomizeStartingPlayerNumber() {
        starterPlayerNum = getRandom().nextInt(getPlayers().size());
        currentPlayerNum = starterPlayerNum;
    }

    /**
     * Both constructors call this before anything touches graphicsManager or userDice.
     */
    private void init() {
        graphicsManager = new GraphicsManager(this, gameActivity);
        userDice = new UserDice(gameActivity, gameActivity.findViewById(R.id.user_dice_view), this);
    }

    /**
     * Adds the user first, then opponentCount auto players whose names and piece types are picked
     * with the already chosen ones passed in; each opponent's view and alignment depend on its
     * index i and on opponentCount.
     */
    private void addPlayers(int opponentCount, Settings settings) {

        ArrayList<GameBoardField.PieceType> pieceTypes = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        // chosenColor is used as an index into the PieceType enum values.
        GameBoardField.PieceType userPieceType = GameBoardField.PieceType.values()[settings.chosenColor];
        pieceTypes.add(userPieceType);

        players.add(new UserPlayer(((MainActivity) gameActivity).getUsername(), userPieceType, gameActivity, this, this)); //we add the user player

        for (int i = 0; i < opponentCount; i++) {

            String name = RandomPlayerMaker.getRandomName(RandomPlayerMaker.getRandomGender(), names);
            GameBoardField.PieceType type = RandomPlayerMaker.getRandomPieceType(pieceTypes);

            names.add(name);
            pieceTypes.add(type);

            players.add(new AutoPlayer(name, type, this, graphicsManager.getAutoplayerView(i, opponentCount), Player.getPlayersAlign(opponentCount, i)));
        }
    }

    /**
     * STARTING_CASH is static, so it applies to every Player created after this call.
     */
    private void loadSettings(Settings settings) {
        showOpponentMovements = settings.showAllOpponentMovements;
        canThrowAgainAfter6 = settings.canThrowAgain;
        difficultMode = settings.difficultMode;
        buyHouseOnSpecialFields = settings.buyHouseOnlyOnSpecialFields;
        Player.STARTING_CASH = settings.startingMoney;
        opponentCount = settings.opponentCount;
        graphicsManager.setSpeed(settings.speedConstant);
        graphicsManager.setHouseBuyOnField(buyHouseOnSpecialFields);
        saveName = settings.getSaveStringName();
    }

    /**
     * Called from the before-start screen; the house button is enabled only if the user already
     * has at least House.PRICE.
     */
    public void startGame() {
        inGame = true;
        if (players.get(0).getCash() >= House.PRICE)
            graphicsManager.enableUserToBuyAHouse();
        showStartMessage();
        doNextStep();
    }

    /**
     * Resets pieces and players and rotates the starting player: with 3 players and starter 2 the
     * new starter is (2+1)%3 = 0. inGame is not set here; startGame sets it when play begins.
     */
    public void restartGame() {
        gameBoard.removeAllPieces();
        initializePiecesOnTable();
        gameBoard.scrollTo(0);
        for (Player player : players)
            player.restart();

        starterPlayerNum = (starterPlayerNum + 1) % players.size();
        currentPlayerNum = starterPlayerNum;
        graphicsManager.setRemainingPart(0);
        if (!buyHouseOnSpecialFields) {
            graphicsManager.showBuyHouseButton();
        }
        graphicsManager.disableUserToBuyAHouse();
        graphicsManager.showBeforeStart();
    }

    /**
     * Online games are never saved locally; otherwise the full state is written under saveName.
     */
    private void save() {
        if (openedFromOnlineGame)
            return;
        GameData gameDat = new GameData(this, players, gameBoard);
        gameDat.save(gameActivity.getApplicationContext().getSharedPreferences("saved_game", Context.MODE_PRIVATE), saveName);

    }


    /**
     * Closes the current player's round, then advances cyclically and skips players set inactive
     * in finishStep. The next-player message is skipped for a player who still has stay-out
     * rounds, because step shows the stay-out message instead.
     */
    @Override
    protected void nextPlayer() {
        doBeforeStepToNext();
        lastThrow = 0;
        do {
            currentPlayerNum = (currentPlayerNum + 1) % players.size();
        } while (!players.get(currentPlayerNum).isActive());
        if (getCurrentPlayer().getStayOut() == 0) {
            showNextPlayerMessage();
        }
        doNextStep();
    }

    /**
     * Runs before currentPlayerNum changes, so it acts on the player whose turn is ending.
     */
    private void doBeforeStepToNext() {
        if (isUsersTurn()) {
            graphicsManager.onUsersTurnEnd();
        } else {
            ((OpponentPlayer) players.get(currentPlayerNum)).finishRound();
        }
    }

    /**
     * Saving here captures the state at the start of every turn; remainingSteps starts at 1 and is
     * raised only by extra-throw rules.
     */
    private void doNextStep() {

        save(); //saves at the start of each turn

        remainingSteps = 1;
        step();
    }

    /**
     * A player with stay-out rounds uses up one and passes the turn after a message: for example 2
     * becomes 1 and nextPlayer runs after the delay. Otherwise the user gets the dice, and an
     * opponent starts its round and throws.
     */
    private void step() {
        Player player = players.get(currentPlayerNum);
        gameBoard.onPlayersTurn(player);

        int stayoutStill = player.getStayOut();
        if (isUsersTurn()) {
            if (stayoutStill > 0) {
                player.setStayOut(--stayoutStill);
                graphicsManager.showBottomMessage(R.drawable.stay_out_round, "Sajnos ebben a k\u00f6rben kimaradsz a dob\u00e1sb\u00f3l.", SoundManager.SoundType.STAY_OUT);
                postRunnable(nextPlayerRunnable, CommonGraphicManager.MESSAGE_DURATION / 3 * 2);
            } else {
                graphicsManager.onUsersTurnStart();
                doShuffle();
            }
        } else {
            ((OpponentPlayer) player).startRound();
            if (stayoutStill > 0) {
                player.setStayOut(--stayoutStill);
                graphicsManager.showBottomMessage(R.drawable.stay_out_round, getCurrentOpponentsName() + " kimarad a dob\u00e1sb\u00f3l.", SoundManager.SoundType.STAY_OUT);

                postRunnable(nextPlayerRunnable, CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT);
            } else {
                // An opponent without a house that has more than 80000 cash buys one at full price
                // before throwing, unless house buying is limited to fields; the shuffle is
                // delayed so the purchase message can show.
                if (!buyHouseOnSpecialFields && !player.getHouseData().hasBoughtHouse() && player.getCash() > 80000) {
                    onHouseBoughtAtFullPrice();
                    postRunnable(shuffleRunnable, CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT);
                } else
                    doShuffle();
            }
        }
    }


    /**
     * Runs after a move or field effect ends. A win or a user's negative cash ends the game; an
     * opponent with negative cash is deactivated so nextPlayer skips it; otherwise the player
     * throws again while remainingSteps is above 0.
     */
    @Override
    protected void finishStep() {
        Player player = players.get(currentPlayerNum);
        if (player.hasWon()) {
            inGame = false;
            // nextPlayer does not run after a win, so the opponent's round is closed here.
            if (!this.isUsersTurn()) {
                ((OpponentPlayer) player).finishRound();
            }
            graphicsManager.showBottomMessage(player.getPieceType().getIconImageRes(),
                    player.isUser() ? "Megnyerted a j\u00e1t\u00e9kot!" : TextConstants.getOpponentWonText(getCurrentOpponentsName()),
                    player.isUser() ? SoundManager.SoundType.PLAYER_WON : SoundManager.SoundType.PLAYER_LOST);
            graphicsManager.onGameEnded(player);

        } else if (player.getCash() < 0) {
            if (player.isUser()) {
                inGame = false;
                // Saved after inGame is cleared, so reopening this save shows the restart dialog
                // instead of resuming.
                save();
                graphicsManager.showBottomMessage(R.drawable.cross_mark, "Sajnos kiest\u00e9l a j\u00e1t\u00e9kb\u00f3l!", SoundManager.SoundType.PLAYER_LOST);
                graphicsManager.onUserIsOutOfCash();
            } else {
                player.setActive(false);
                graphicsManager.showBottomMessage(R.drawable.cross_mark, TextConstants.getOpponentHasFallenOutText(getCurrentOpponentsName()), SoundManager.SoundType.PLAYER_LOST);
                postRunnable(nextPlayerRunnable, CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT);
            }
        } else {
            if (remainingSteps == 0) {
                postRunnable(nextPlayerRunnable, CommonGraphicManager.STEP_DELAY);
            } else {
                postRunnable(shuffleRunnable, CommonGraphicManager.STEP_DELAY);
            }
        }
    }


    /**
     * Jumps the current player straight to fieldNum. checkExtraMoney gets the old and new field
     * before the animation, and the user sees the message before the piece moves.
     */
    @Override
    public void stepToField(final int fieldNum) {
        final Player player = players.get(currentPlayerNum);
        // Read before the move so getRunnableAfterStep can tell whether the jump passed the start
        // (new field lower than old).
        final int before = gameBoard.getCurrentFieldNumOfPlayer(player);

        if (isUsersTurn()) {
            graphicsManager.showBottomMessage(player.getPieceType().getIconImageRes(), TextConstants.getUserStepToFieldText(fieldNum), null);
            checkExtraMoney(before, fieldNum);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    gameActivity.playSound(SoundManager.SoundType.MOVE_PIECE);
                    gameBoard.onPlayerJumpedTo(player, fieldNum, getRunnableAfterStep(before, fieldNum, true));
                }
            }, CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT / 2);
        } else {
            if (showOpponentMovements)
                graphicsManager.showBottomMessage(player.getPieceType().getIconImageRes(), TextConstants.getOpponentStepToFieldText(getCurrentOpponentsName(), fieldNum), SoundManager.SoundType.OPPONENT_MOVEMENT);
            checkExtraMoney(before, fieldNum);

            postRunnable(new Runnable() {
                @Override
                public void run() {
                    ((OpponentPlayer) player).onMadeStep(fieldNum);
                    // As in stepForward, the delay after passing start applies to opponents only
                    // when their movements are shown.
                    gameBoard.onPlayerJumpedTo(player, fieldNum, getRunnableAfterStep(before, fieldNum, false));
                }
            }, showOpponentMovements ? (CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT) / 2 : (CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT) / 4);
        }
    }

    /**
     * Moves the current player forward by fields with the same flow as stepToField.
     */
    @Override
    public void stepForward(final int fields) {

        final Player player = players.get(currentPlayerNum);
        final int before = gameBoard.getCurrentFieldNumOfPlayer(player);
        // Wraps past field 39: from field 37 moving 5 gives (37+5)%40 = 2, which counts as passing
        // the start.
        final int after = (gameBoard.getCurrentFieldNumOfPlayer(player) + fields) % 40;

        if (isUsersTurn()) {
            graphicsManager.showBottomMessage(player.getPieceType().getIconImageRes(), TextConstants.getStepForwardTextUser(fields), null);
            checkExtraMoney(before, after);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    gameActivity.playSound(SoundManager.SoundType.MOVE_PIECE);
                    gameBoard.onPlayerMovedForward(player, fields, getRunnableAfterStep(before, after, true));

                }
            }, CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT / 2);
        } else {
            if (showOpponentMovements)
                graphicsManager.showBottomMessage(player.getPieceType().getIconImageRes(), TextConstants.getStepForwardTextOpponent(fields, getCurrentOpponentsName()), null);
            checkExtraMoney(before, after);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    ((OpponentPlayer) player).onMadeStep(after);
                    gameBoard.onPlayerMovedForward(player, fields, getRunnableAfterStep(before, after, false));
                }
            }, showOpponentMovements ? (CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT) / 2 : (CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT) / 4);
        }
    }

    /**
     * Wraps backwards: from field 2 moving back 5 gives (2-5+40)%40 = 37. No checkExtraMoney and
     * no pass-start delay apply, and the next runnable is always playerSteppedRunnable.
     */
    @Override
    public void onStepBack(final int steps) {
        final Player player = players.get(currentPlayerNum);
        final int after = (gameBoard.getCurrentFieldNumOfPlayer(player) - steps + 40) % 40;

        if (isUsersTurn()) {
            graphicsManager.showBottomMessage(player.getPieceType().getIconImageRes(), TextConstants.getUserStepBackText(steps), null);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    gameActivity.playSound(SoundManager.SoundType.MOVE_PIECE);
                    gameBoard.onPlayerMovedBack(player, after, playerSteppedRunnable);
                }
            }, CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT / 2);

        } else {
            if (showOpponentMovements)
                graphicsManager.showBottomMessage(player.getPieceType().getIconImageRes(), TextConstants.getOpponentStepBackText(getCurrentOpponentsName(), steps), SoundManager.SoundType.OPPONENT_MOVEMENT);
            ((OpponentPlayer) player).onMadeStep(after);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    gameBoard.onPlayerMovedBack(player, after, playerSteppedRunnable);
                }
            }, showOpponentMovements ? CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT / 2 : 0);

        }

    }


    /**
     * The user's dice get the number chosen by getDiceNumberForUser. Opponents roll a fair 1 to 6
     * with a single opponent, in difficult mode or online; otherwise their roll is tilted.
     */
    @Override
    protected void doShuffle() {
        if (isUsersTurn()) {
            userDice.setNumberToGive(getDiceNumberForUser());
            userDice.showAndStartShuffle();
        } else {

            if (opponentCount == 1 || difficultMode || openedFromOnlineGame) {
                ((OpponentPlayer) players.get(currentPlayerNum)).getMyDice().showAndShuffle(1 + random.nextInt(6));
            } else {
                int currentField = gameBoard.getCurrentFieldNumOfPlayer(players.get(currentPlayerNum));
                // The cap is 3 after a six, 4 when more than one throw remains, else 6. Half the
                // time the roll uses the cap: after a six it is 1 to 3 or else 1 to 6.
                int maxStepAfterStepping = lastThrow == 6 ? 3 : remainingSteps > 1 ? 4 : 6;
                int diceResult = random.nextInt(random.nextBoolean() ? maxStepAfterStepping : 6) + 1;
                // A roll landing on field 21 is rerolled within the cap with chance 2/3; the
                // reroll is not checked again.
                if (currentField + diceResult == 21 && random.nextInt(3) > 0) {
                    diceResult = random.nextInt(maxStepAfterStepping) + 1;
                }
                ((OpponentPlayer) players.get(currentPlayerNum)).getMyDice().showAndShuffle(diceResult);
            }
        }
    }

    /**
     * Returns 0 in difficult or online mode or when no rule fires; otherwise the first matching
     * rule decides. The user is taken as players.get(0).
     */
    private int getDiceNumberForUser() {
        if (difficultMode || openedFromOnlineGame)
            return 0;

        Player player = players.get(0);
        int currentPosition = gameBoard.getCurrentFieldNumOfPlayer(player);


        if (currentPosition == 30 && random.nextInt(3) == 0) { //on field 30 only 1 or 6 lets the user step
            return random.nextBoolean() ? 1 : 6;
        }
        if (player.canStepWith6Only() && random.nextInt(3) == 0) { //user can step only with 6
            return 6;
        }
        // From fields 2 to 7 the result lands exactly on field 8: on field 5 it returns 3.
        if (currentPosition > 1 && currentPosition < 8 && letUserStepOnInsuranceField())  { //step on insurance field
            return 8 - currentPosition;
        }

        // From fields 18 to 23 the result lands exactly on field 24: on field 20 it returns 4.
        if (currentPosition > 17 && currentPosition < 24 && letUserStepOnBookvField()) {
            return 24 - currentPosition;
        }
        return 0;
    }

    /**
     * Chance of forcing the move: 2/3 with a ready house lacking either card item, 1/2 with a
     * bought house but no lakbizt, 1/5 with no cseb, and 0 otherwise.
     */
    private boolean letUserStepOnInsuranceField() {
        boolean willStep = false;
        Player player = players.get(0);
        if (player.getHouseData().isHouseReady() && !(player.getCardItemsData().hasCseb() && player.getCardItemsData().hasLakbizt())) {
            if (random.nextInt(3) > 0) {
                willStep = true;
            }
        } else if (!player.getCardItemsData().hasLakbizt() && player.getHouseData().hasBoughtHouse()) {
            if (random.nextBoolean()) {
                willStep = true;
            }
        } else if (!player.getCardItemsData().hasCseb() && random.nextInt(5) == 0) {
            willStep = true;
        }

        return willStep;
    }

    /**
     * Chance of forcing the move: 2/3 with a ready house, both cseb and lakbizt, and no
     * bookvoucher; 1/2 with a ready house and no bookvoucher; 1/5 with no bookvoucher; 0 once one
     * is owned.
     */
    private boolean letUserStepOnBookvField() {
        boolean willStep = false;
        Player player = players.get(0);
        if (!player.getCardItemsData().hasBookvoucher() && player.getCardItemsData().hasLakbizt() &&
                player.getCardItemsData().hasCseb() && player.getHouseData().isHouseReady()) {
            if (random.nextInt(3) > 0) {
                willStep = true;
            }
        } else if (!player.getCardItemsData().hasBookvoucher() && player.getHouseData().isHouseReady()) {
            if (random.nextBoolean()) {
                willStep = true;
            }
        } else if (!player.getCardItemsData().hasBookvoucher() && random.nextInt(5) == 0)
            willStep = true;

        return willStep;
    }

    /**
     * The pushed value is ignored; only the graphics are told that the user threw.
     */
    @Override
    public void onDiceClicked(int pushed) { //used when user is shuffling and clicked
        graphicsManager.onUserThrow(); //if user throws
    }

    /**
     * Handles every throw's result. It decides whether the piece moves, spends one throw unless a
     * six earns another, clears the six-only restriction on a six, and hands over to the user or
     * opponent branch.
     */
    @Override
    public void onShuffleEnded(int result) {

        lastThrow = result;
        Player player = players.get(currentPlayerNum);
        int currentPos = gameBoard.getCurrentFieldNumOfPlayer(player);

        boolean shouldStep;

        // A six-only player moves only on a 6; on field 30 only 1 or 6 moves. For example 3 on
        // field 30 stays, and 6 on field 30 under six-only moves.
        if (result == 6 || !player.canStepWith6Only()) {
            if (currentPos != 30 || result == 1 || result == 6) { //on field 30 the player can step only with 1 or 6
                shouldStep = true;
            } else
                shouldStep = false;
        } else
            shouldStep = false;

        // With canThrowAgainAfter6 a six leaves remainingSteps unchanged, so finishStep starts
        // another shuffle.
        if (!canThrowAgainAfter6 || result != 6) {
            decrementRemainingSteps();
        }

        if (player.canStepWith6Only()) {
            if (result == 6) {
                player.setCanStepWith6Only(false);
            } else {
                if (isUsersTurn()) {
                    graphicsManager.showBottomMessage(R.drawable.step_only_with_6, "Csak 6-os dob\u00e1ssal l\u00e9phetsz tov\u00e1bb!", SoundManager.SoundType.CAN_STEP_WITH_6);
                }
            }
        }

        // Wraps past field 39: 38 plus 4 gives 2.
        int nextPos = (currentPos + result) % 40;

        if (isUsersTurn())
            onUserThrowDice(player, result, currentPos, nextPos, shouldStep);
        else
            onAutoPlayerThrowDice(player, result, currentPos, nextPos, shouldStep);
    }

    /**
     * Without a move the opponent's step ends after a short delay, so finishStep still runs.
     */
    private void onAutoPlayerThrowDice(Player player, int result, int currentPos, int nextPos, boolean shouldStep) {
        if (shouldStep) {
            checkExtraMoney(currentPos, nextPos);
            ((OpponentPlayer) player).onMadeStep(nextPos);
            gameBoard.onPlayerMovedForward(player, result, getRunnableAfterStep(currentPos, nextPos, false));

        } else
            postFinishStep(CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT / 6);
    }

    /**
     * Without a move the user's step ends after a quarter of the message duration, leaving time to
     * read it.
     */
    private void onUserThrowDice(Player player, int result, int currentPos, int nextPos, boolean shouldStep) {
        if (shouldStep) {
            checkExtraMoney(currentPos, nextPos);
            gameBoard.onPlayerMovedForward(player, result, getRunnableAfterStep(currentPos, nextPos, true));
        } else
            postFinishStep(CommonGraphicManager.MESSAGE_DURATION / 4);
    }


    /**
     * Adds each opponent's remaining item points, inactive ones included, to the user's cash
     * divided by 100 with integer division: 12345 cash gives 123.
     */
    public int getPointsFromAutoplayers() {
        int points = 0;
        for (Player player : players) {
            if (!player.isUser()) {
                points += player.getRemainingItemsPoints();
            } else
                points += player.getCash() / 100;
        }
        return points;
    }


    /**
     * Outside difficult mode some card ids are redrawn with a set chance, separately for the user
     * and for opponents; a replaced id is put back into the pack with add. At most one id per
     * group is replaced, and the replacement is not checked again except by the field 2 rule.
     */
    @Override
    public void drawALuckyCard() {
        int luckyCard = luckyCardPack.getNext();
        if (isUsersTurn() && !difficultMode) { //outside difficult mode some cards may be redrawn for the user

            // For example card 54 is replaced with chance 1/2, card 48 with 3/4 and card 33 with
            // 2/3.
            if (luckyCard == 54 && random.nextBoolean()) {
                luckyCard = luckyCardPack.getNext();
                luckyCardPack.add(54);
            } else if (luckyCard == 56 && random.nextBoolean()) {
                luckyCard = luckyCardPack.getNext();
                luckyCardPack.add(56);
            } else if (luckyCard == 48 && random.nextInt(4) < 3) {
                luckyCard = luckyCardPack.getNext();
                luckyCardPack.add(48);
            } else if (luckyCard == 58 && random.nextBoolean()) {
                luckyCard = luckyCardPack.getNext();
                luckyCardPack.add(58);
            } else if (luckyCard == 51 && random.nextBoolean()) {
                luckyCard = luckyCardPack.getNext();
                luckyCardPack.add(51);
            } else if (luckyCard == 53 && random.nextBoolean()) {
                luckyCard = luckyCardPack.getNext();
                luckyCardPack.add(53);
            }

        } else if (!isUsersTurn() && !difficultMode) { //outside difficult mode some cards may be redrawn for the opponents
            if (luckyCard == 57 && random.nextBoolean()) {
                luckyCard = luckyCardPack.getNext();
                luckyCardPack.add(57);
            } else if (luckyCard == 33 && random.nextInt(3) < 2) {
                luckyCard = luckyCardPack.getNext();
                luckyCardPack.add(33);
            } else if (luckyCard == 59 && random.nextBoolean()) {
                luckyCard = luckyCardPack.getNext();
                luckyCardPack.add(59);
            } else if (luckyCard == 2 && random.nextBoolean()) {
                luckyCard = luckyCardPack.getNext();
                luckyCardPack.add(2);
            }
        }

        // Applies in every mode and to every player, after the other redraws.
        if (gameBoard.getCurrentFieldNumOfPlayer(getCurrentPlayer()) == 2 && luckyCard == 50) { //card 50 is never drawn on field 2
            luckyCard = luckyCardPack.getNext();
            luckyCardPack.add(50);
        }


        // The user's card is shown through the graphics; an opponent's card is shown at that
        // opponent's alignment.
        if (isUsersTurn()) {
            graphicsManager.showBottomMessage(R.drawable.lucky_card_simple, "H\u00fazz egy szerencsek\u00e1rty\u00e1t!", SoundManager.SoundType.LUCKY_CARD);
            LuckyCard card = new LuckyCard(luckyCard);
            graphicsManager.onUserDrawLuckyCard(card);

        } else {
            if (showOpponentMovements)
                graphicsManager.showBottomMessage(R.drawable.lucky_card_simple,
                        TextConstants.getDrawLuckyCardTextOpponent(getCurrentOpponentsName()),
                        SoundManager.SoundType.LUCKY_CARD);
            else
                gameActivity.playSound(SoundManager.SoundType.LUCKY_CARD);
            LuckyCard card = new LuckyCard(luckyCard);
            graphicsManager.onOpponentDrawLuckyCard(card, ((OpponentPlayer) players.get(currentPlayerNum)).getAlign());
        }
    }


    /**
     * A field with no effect ends the step at once.
     */
    @Override
    public void doNothing() {
        postFinishStep(0);
    }

    //bigMessage is true on the user's turn
    private Runnable getRunnableAfterStep(final int before, int after, final boolean bigMessage) {
        // A step that must pay a house part goes to payPartRunnable. When the move wrapped past
        // the start and it is the user's turn or opponent moves are shown, the next runnable is
        // posted after half a short message: 37 to 2 delays, 5 to 9 does not.
        Runnable next = hasToPayPart(before, after) ? payPartRunnable : playerSteppedRunnable;

        return after < before && (bigMessage || showOpponentMovements) ? new Runnable() {
            @Override
            public void run() {
                postRunnable(next, CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT / 2); //delayed after the player passed the start
            }
        } : next;
    }


    @Override
    public int getRemainingSteps() {
        return remainingSteps;
    }

    public int getCurrentPlayerNum() {
        return currentPlayerNum;
    }

    public int getStarterPlayerNum() {
        return starterPlayerNum;
    }


    public void setCurrentPlayerNum(int currentPlayerNum) {
        this.currentPlayerNum = currentPlayerNum;
    }

    public void setStarterPlayerNum(int starterPlayerNum) {
        this.starterPlayerNum = starterPlayerNum;
    }


    public boolean isInGame() {
        return inGame;
    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }

    public void setRemainingSteps(int remainingSteps) {
        this.remainingSteps = remainingSteps;
    }

    /**
     * The step ends only after the dice hide duration, so the store and dice animations finish
     * first.
     */
    @Override
    public void onStoreClosed() {
        if (isUsersTurn())
            graphicsManager.onStoreClose();
        postFinishStep(CommonGraphicManager.DICE_HIDE_DURATION);

    }

    @Override
    public void onBookvoucherBought() {
        onPlayerBoughtBookvoucher();
    }

    @Override
    public void onCsebBought() {
        onPlayerBoughtCseb();

    }

    @Override
    public void onLakbiztBought() {
        onPlayerBoughtLakbizt();
    }

    @Override
    protected void onUserPaysPart(int money) {
        payPartForPlayer(money);
    }

    @Override
    public void onStayOut(int stayOutRounds) {
        onPlayerStaysOut(stayOutRounds);
    }

    @Override
    public void onCanStepOnlyWith6() {
        onPlayerCanStepOnlyWith6();
    }

    @Override
    public void onCanGetCseb() {
        onPlayerCanBuyCseb();
    }

    /**
     * Passes the house-buying rule along so the house-building handling knows whether buying is
     * tied to fields.
     */
    @Override
    public void canStartHouseBuilding(int fieldCost) {
        onPlayerCanStartHouseBuild(fieldCost, buyHouseOnSpecialFields);
    }

    @Override
    public void canStepAgainTwice() {
        this.onPlayerCanStepAgainTwice();
    }

    @Override
    public void buyItemOrGetValue(House.Place place) {
        onPlayerWonItemOrGotValue(place);
    }

    @Override
    public void onHouseBurnDown() {
        onPlayersHouseBurnDown();
    }

    /**
     * Returns null when the list is empty or the index lies beyond it.
     */
    @Override
    public Player getCurrentPlayer() {
        if (players.isEmpty() || players.size() <= currentPlayerNum) {
            return null;
        }

        return players.get(currentPlayerNum);
    }

    @Override
    public void onItemBought(House.Place place) {
        onPlayerBoughtItem(place);
    }

    @Override
    public void onItemBorrowed(House.Place place) {
        onPlayerBorrowedItem(place);
    }

    @Override
    public void onHouseBoughtAtFullPrice() {
        onPlayerBoughtHouseFullPrice();
    }

    @Override
    public void allowToBuy(House.Place[] places) {
        onPlayerCanBuyItems(places);
    }

    @Override
    public void allowToBorrow() {
        onPlayerCanBorrowItems();
    }

    @Override
    public void allowToGetCsebAndLakbizt() {
        onPlayerCanBuyInsurances();
    }

    @Override
    public void onHouseBuildStarted(int startingPayment) {
        onPlayerStartedHouseBuild(startingPayment);
    }

    /**
     * Uses the player's user flag, not index 0, so it holds for online games too.
     */
    @Override
    public boolean isUsersTurn() {
        return getCurrentPlayer().isUser();
    }

    @Override
    public void allowToBuyLakbizt() {
        onPlayerCanBuyLakbizt();
    }

    @Override
    public void allowToBuyBookvoucher() {
        onPlayerCanBuyBookvoucher();
    }

    @Override
    public void payMoney(int amount, String bottomMessage) {
        onPlayerPaysMoney(amount, bottomMessage);
    }

    @Override
    public void getMoneyIfHasInsurance(int amount, String cause) {
        onPlayerGetsMoneyIfHasInsurance(amount, cause);
    }

    @Override
    public void canStepOnceMore() {
        onPlayerCanStepAgain();
    }

    @Override
    public void payForInsets(int percent) {
        onPlayerGetsPaidForInsets(percent);
    }

    @Override
    public void getMoney(int moneyAmount, String text) {
        onPlayerGotMoney(moneyAmount, text);
    }

    //========================Helpers============================================
    @Override
    protected String getCurrentOpponentsName() {
        return ((OpponentPlayer) players.get(currentPlayerNum)).getName();
    }

    @Override
    public boolean hasToShowOpponentMovements() {
        return showOpponentMovements;
    }

    /**
     * Tapping the user's own field during a shuffle stops the dice without their callback, so
     * onShuffleEnded does not run; the piece stays and the field's effect is applied again.
     */
    @Override
    public void onUserFieldClicked() {
        if (isUsersTurn() && userDice.isShuffling()) { //user wants to fall, not throw
            userDice.stopShuffleWithoutCallback();
            userDice.hide(null);
            gameBoard.getCurrentFieldOfPlayer(getCurrentPlayer()).apply(this);
        }
    }

    /**
     * Scrolls to the user's field: index 0 in a single-device game, or the player flagged as user
     * online.
     */
    @Override
    public void scrollToUser() {
        if (!openedFromOnlineGame)
            gameBoard.setTo(gameBoard.getCurrentFieldNumOfPlayer(players.get(0)));
        else {
            Player user = null;
            for (Player player : players)
                if (player.isUser())
                    user = player;
            if (user != null)
                gameBoard.setTo(gameBoard.getCurrentFieldNumOfPlayer(user));
        }
    }

    @Override
    public void onOpponentImageClicked(OpponentPlayer opponent) {
        gameBoard.setToPlayer(opponent);
    }

    /**
     * Returns the live list used for turns, not a copy.
     */
    public ArrayList<? extends Player> getPlayers() {
        return players;
    }

    public Random getRandom() {
        return random;
    }

    /**
     * Returns null when no player is flagged as user.
     */
    @Override
    public GameBoardField.PieceType getUserPlayerType() {
        // Online, the user's index is not fixed, so the user is searched for as in scrollToUser.
        for (Player player : players)
            if (player.isUser())
                return player.getPieceType();
        return null;
    }

    @Override
    protected CommonGraphicManager getGraphicsManager() {
        return graphicsManager;
    }

    public void setLuckyCardPack(LuckyCardPack luckyCardPack) {
        this.luckyCardPack = luckyCardPack;
    }

    public LuckyCardPack getLuckyCardPack() {
        return luckyCardPack;
    }
}
