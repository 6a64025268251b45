/*
 * Runs the turn sequence of a networked board game on one device, where one local user and several
 * remote opponents share one ordered player list. Turns move through stepToNextPlayer, doNextStep
 * and step. The user's throws, lucky cards and purchases are reported through the step handler,
 * while opponent throws, cards, payments and exits arrive through the onOpponent… methods and are
 * replayed on the board. Field effects call back into the allowTo…, step and payment methods,
 * which hand work to inherited CommonGameManager handlers and, for an opponent, set a volatile
 * state that waits for its next remote event. currentPlayer, remainingSteps, inGame and the two
 * id-keyed opponent maps are shared by all these paths, and startGame must follow the
 * constructor's pre-start screen.
 */
package miridex.gazdalkodjunk.online;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.data.GameData;
import miridex.gazdalkodjunk.game_elements.common.CommonGameManager;
import miridex.gazdalkodjunk.game_elements.common.CommonGraphicManager;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCard;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCardPack;
import miridex.gazdalkodjunk.game_elements.game_items.TextConstants;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.PlayerState;
import miridex.gazdalkodjunk.game_elements.graphic_elements.dice.Dice;
import miridex.gazdalkodjunk.game_elements.graphic_elements.dice.OpponentDice;
import miridex.gazdalkodjunk.game_elements.graphic_elements.dice.UserDice;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoard;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;
import miridex.gazdalkodjunk.single.GraphicsManager;
import miridex.gazdalkodjunk.single.OpponentPlayer;
import miridex.gazdalkodjunk.single.Player;
import miridex.gazdalkodjunk.single.UserPlayer;
import miridex.gazdalkodjunk.sound.SoundManager;

/**
 * Manages an online game. This class is used by the OnlineActivity to forward various
 * events and user interactions, and by the GameBoardField objects the player is standing on to
 * initiate specific actions.
 */

public class OnlineGameManager extends CommonGameManager {
    OnlineActivity onlineActivity;
    OnlineGraphicsManager graphicsManager;
    /**
     * Seat order of the game; the list is walked cyclically from the current or starting seat, and
     * inactive players are skipped.
     */
    ArrayList<Player> players;
    /**
     * Opponents keyed by their online id; the local user has no entry, so id lookups for the user
     * return null.
     */
    HashMap<String, OpponentPlayer> autoPlayerHashMap;
    // Opponents out of money, taken out of autoPlayerHashMap until the next game.
    HashMap<String, OpponentPlayer> brokePlayerHashMap = new HashMap<>();
    /**
     * Taken from the game data at construction and not lowered when players exit or go broke.
     */
    int playerCount;
    OnlineConnectionHandler connectionHandler;
    IStepHandler stepHandler;
    /**
     * Card the user drew last; kept so onUserIsReadyWithLuckyCard can report the same number.
     */
    int luckyCardNum;
    /**
     * Ends the user's round: advances the turn first, then tells the step handler the round is
     * over.
     */
    Runnable readyRunnable;
    /**
     * Board callback for opponent moves, whose follow-up is started directly in this class or by a
     * later network event.
     */
    Runnable nullRunnable;
    LuckyCardPack luckyCardPack;
    /**
     * True from startGame until a win, the user losing everyone else, or all opponents leaving;
     * startGame does nothing while it is set.
     */
    boolean inGame;
    UserDice userDice;
    Player currentPlayer;
    /**
     * When set, a thrown 6 does not use up remainingSteps, so the same player throws again.
     */
    boolean throwAgainAfter6;
    /**
     * Set true at construction and on restart, cleared by the first stepToNextPlayer.
     */
    boolean firstStep;
    /**
     * When set, the free house button stays hidden; restartGame checks it before showing the
     * button again.
     */
    boolean buyHouseOnlyOnSpecialFields;

    /**
     * Player.STARTING_CASH is static and is set before addPlayers creates the players. init must
     * run before addPlayers, because opponent views are taken from the graphics manager that init
     * creates. The first game starts at seat 0 with the board scrolled to field 0.
     */
    public OnlineGameManager(OnlineActivity onlineActivity, GameBoard board, OnlineGameData gameData, StepHandler stepHandler) {
        super(onlineActivity, board);
        this.onlineActivity = onlineActivity;
        this.playerCount = gameData.players.size();
        this.connectionHandler = onlineActivity.connectionHandler;
        this.stepHandler = stepHandler;
        // Wires the handler back to this manager so its network callbacks can reach the game.
        stepHandler.setGameManager(this);
        luckyCardPack = new LuckyCardPack();
        Player.STARTING_CASH = 20000;
        throwAgainAfter6 = false;
        buyHouseOnlyOnSpecialFields = false;
        firstStep = true;
        init();
        addPlayers(gameData);
        initializePiecesOnTable();
        starterPlayerNum = 0;
        currentPlayer = players.get(0);
        graphicsManager.setRemainingPart(0);
        board.setTo(0);
        graphicsManager.showBeforeStart();
    }

    /**
     * Updates the static default and every existing player's cash. The house button is enabled
     * only when the sum is strictly above House.PRICE.
     */
    public void setStartingCash(int sum) {
        Player.STARTING_CASH = sum;
        for (Player player : players)
            player.setCash(sum);
        if (sum > House.PRICE)
            graphicsManager.enableUserToBuyAHouse();
    }

    public void setThrowAfter6() {
        throwAgainAfter6 = true;
    }

    public void setBuyHouseOnlyOnSpecialFields() {
        buyHouseOnlyOnSpecialFields = true;
        graphicsManager.hideBuyHouseButton();
    }

    public void onUserReady() {
        connectionHandler.onPlayerIsReady();
    }

    /**
     * Keeps the last matching user in the list and returns silently if there is none.
     */
    public void scrollToUser() {
        Player userPlayer = null;
        for (Player player : players)
            if (player.isUser())
                userPlayer = player;
        if (userPlayer == null)
            return;
        gameBoard.setTo(gameBoard.getCurrentFieldNumOfPlayer(userPlayer));
    }

    /**
     * Clears fallen-player points from earlier games, then shows the start message and begins the
     * turn of currentPlayer.
     */
    public void startGame() {
        if (inGame)
            return;
        onlineActivity.setFallenPlayerPoints(0);
        graphicsManager.stopWaiting();
        inGame = true;
        if (Player.STARTING_CASH > House.PRICE)
            graphicsManager.enableUserToBuyAHouse();
        showStartMessage();
        doNextStep();
    }

    /**
     * Hands the current state to the activity so the game goes on offline. Fallen points add up
     * the remaining item points of inactive players, for example 300 and 150 give 450.
     */
    public void onTurnToAutoplayerGame() {
        GameData gameData = new GameData(this, players, gameBoard);
        int fallenPlayerPoints = 0;
        for (Player p : players)
            if (!p.isActive())
                fallenPlayerPoints += p.getRemainingItemsPoints();
        onlineActivity.continueGameAsAutoplay(gameData, throwAgainAfter6, buyHouseOnlyOnSpecialFields, fallenPlayerPoints);
    }

    public void onUserExited() {
        graphicsManager.onInactiveUserExited();
    }

    /**
     * Removing the id from the broke map first keeps an exited broke player out of the next
     * restart. Points and turn changes happen only for a still active opponent.
     */
    public void onOtherPlayerExited(String exitedPlayerID) {
        brokePlayerHashMap.remove(exitedPlayerID);
        OpponentPlayer p = autoPlayerHashMap.get(exitedPlayerID);
        if (p != null && p.isActive()) {
            graphicsManager.showBottomMessage(R.drawable.opponent_exit, p.getName() + " kilépett a játékból!", SoundManager.SoundType.PLAYER_LOST);
            p.getMyView().setAlpha(0.5f);
            p.setActive(false);
            // If the leaving opponent was on turn, its idle timer and dice are stopped before the
            // turn passes on.
            if (inGame && currentPlayer == p) {
                connectionHandler.stopRemoveIdleOpponentTiming();
                p.getMyDice().stopShuffleWithoutCallback();
                p.getMyDice().hide(null);
                stepToNextPlayer();
            } else if (!inGame) {
                do {
                    starterPlayerNum = (starterPlayerNum + 1) % players.size();
                    currentPlayer = players.get(starterPlayerNum);
                } while (!players.get(starterPlayerNum).isActive());
            }
            // The id is dropped after the turn handling, so getCurrentPlayerId could still find it
            // inside stepToNextPlayer.
            autoPlayerHashMap.remove(exitedPlayerID);
            //point for exited player
            int remainingPoints = p.getRemainingItemsPoints();
            onlineActivity.setFallenPlayerPoints(onlineActivity.getFallenPlayerPoints() + remainingPoints);
        }
    }

    /**
     * Adds 500 to the user's remaining item points and caps the total at 1000: 320 gives 820 and
     * 700 gives 1000. With no user in the list the result is 0.
     */
    public int getPunishmentPointsForUser() {
        Player thisPlayer = null;
        for (Player player : players)
            if (player.isUser()) {
                thisPlayer = player;
                break;
            }
        if (thisPlayer != null)
            return Math.min(1000, 500 + thisPlayer.getRemainingItemsPoints());
        return 0;
    }

    public void onAllOpponentsExited() {
        graphicsManager.onAllOpponentsExited();
        inGame = false;
    }

    /**
     * Board pieces are rebuilt at field 0 before the players are reset. Exited opponents are in
     * neither map, so the loop skips them and they stay faded and inactive.
     */
    public void restartGame() {
        onlineActivity.onNewGameStarted();
        gameBoard.removeAllPieces();
        initializePiecesOnTable();
        gameBoard.scrollTo(0);
        // Opponents that went out of money play the new game again.
        autoPlayerHashMap.putAll(brokePlayerHashMap);
        brokePlayerHashMap.clear();
        for (Player player : players) {
            if (!player.isUser() && !autoPlayerHashMap.containsValue(player))
                continue;
            if (!player.isUser())
                ((OpponentPlayer) player).getMyView().setAlpha(1f);
            player.restart();
        }
        // The starting seat rotates to the next active player after the previous starter; with
        // four seats and starter 3 it becomes 0.
        do {
            starterPlayerNum = (starterPlayerNum + 1) % players.size();
            currentPlayer = players.get(starterPlayerNum);
        } while (!currentPlayer.isActive());
        graphicsManager.setRemainingPart(0);
        if (!buyHouseOnlyOnSpecialFields) {
            graphicsManager.showBuyHouseButton();
            graphicsManager.disableUserToBuyAHouse();
        }
        firstStep = true;
        graphicsManager.showBeforeStart();
    }
    /**
     * Only notifies the connection; restartGame runs separately.
     */
    public void doBeforeRestart() {
        connectionHandler.onRestartGame();
    }

    public void onOpponentImageClicked(OpponentPlayer player) {
        gameBoard.setToPlayer(player);
    }

    /**
     * The graphics manager is built before the user dice, and the runnables are prepared before
     * any turn can post them.
     */
    private void init() {
        graphicsManager = new OnlineGraphicsManager(this, onlineActivity);
        userDice = new UserDice(gameActivity, gameActivity.findViewById(R.id.user_dice_view), this);
        loadRunnables();
    }

    private void loadRunnables() {
        nullRunnable = new Runnable() {
            @Override
            public void run() {

            }
        };

        readyRunnable = new Runnable() {
            @Override
            public void run() {
                stepToNextPlayer();
                stepHandler.onPlayerReadyWithRound();
            }
        };
    }

    /**
     * Applies the effect of the field the current player stands on, unless the
     * all-opponents-exited dialog is showing.
     */
    private void onPlayerStep() {
        if (graphicsManager.isAllOpponentExitDialogShown())
            return;
        gameBoard.getCurrentFieldOfPlayer(currentPlayer).apply(this);
    }

    /**
     * Each online player gets its preferred piece type, or the next free type wrapping round the
     * enum; with four types, preferring a taken 3 gives 0 if that is free. This needs no more
     * players than piece types.
     */
    private void addPlayers(OnlineGameData gameData) {
        players = new ArrayList<>();
        autoPlayerHashMap = new HashMap<>();
        int opponentCount = gameData.autoplayersOrdered.size();

        // Maps each opponent id to its position in autoplayersOrdered, which picks its view slot
        // and screen alignment.
        HashMap<String, Integer> autoplayers = new HashMap<>();
        for (OnlineGameData.OnlinePlayer onlinePlayer : gameData.autoplayersOrdered)
            autoplayers.put(onlinePlayer.id, gameData.autoplayersOrdered.indexOf(onlinePlayer));

        ArrayList<GameBoardField.PieceType> takenItemTypes = new ArrayList<>();
        int pieceNum = GameBoardField.PieceType.values().length;
        for (OnlineGameData.OnlinePlayer onlinePlayer : gameData.players) {
            int pieceNumIndex = onlinePlayer.getPieceType();
            GameBoardField.PieceType ownType;
            do {
                ownType = GameBoardField.PieceType.values()[pieceNumIndex];
                pieceNumIndex = (pieceNumIndex + 1) % pieceNum;
            } while (takenItemTypes.contains(ownType));
            takenItemTypes.add(ownType);
            // An online player missing from autoplayersOrdered becomes the local user.
            if (autoplayers.containsKey(onlinePlayer.id)) {
                int playerNum = autoplayers.get(onlinePlayer.id);
                OpponentPlayer autoPlayer = new OpponentPlayer(onlinePlayer.name,
                        ownType, this, graphicsManager.getAutoplayerView(playerNum, opponentCount), Player.getPlayersAlign(opponentCount, playerNum));
                autoPlayerHashMap.put(onlinePlayer.id, autoPlayer);
                players.add(autoPlayer);
            } else
                players.add(new UserPlayer(onlineActivity.userName, ownType, gameActivity, this, this));
        }
    }

    private void initializePiecesOnTable() {
        for (Player player : players)
            gameBoard.addPlayerToField(player, 0);
    }

    /**
     * Only the user's turn is ended here, after the dice hide delay; opponent turns end through
     * onNextPlayerMessageArrived.
     */
    public void nextPlayer() {
        if (currentPlayer.isUser())
            postRunnable(readyRunnable, CommonGraphicManager.DICE_HIDE_DURATION);
    }

    /**
     * Closes the outgoing player's round, moves to the next active seat and starts its first
     * throw. The seat loop needs at least one active player to end.
     */
    public void stepToNextPlayer() {
        doBeforeStepToNext();
        boolean currentWasUser = currentPlayer.isUser();
        if (firstStep)
            firstStep = false;
        //finally, step to next player
        if (!currentWasUser)
            connectionHandler.stopRemoveIdleOpponentTiming();
        do {
            int currentIndex = players.indexOf(currentPlayer);
            currentPlayer = players.get((currentIndex + 1) % players.size());
        } while (!currentPlayer.isActive());
        // On the user's turn, any opponent dice still showing or rolling is stopped and hidden so
        // it does not stay over the user's dice.
        if (currentPlayer.isUser()) {
            if (graphicsManager.isWaiting())
                graphicsManager.stopWaiting();
            //hide any opponent dice that is still shown
            for (Player p : players) {
                if (p.isUser())
                    continue;
                OpponentDice oppDice = ((OpponentPlayer) p).getMyDice();
                if (oppDice.isDiceVisible()) {
                    if (oppDice.isShuffling())
                        oppDice.stopShuffleWithoutCallback();
                    oppDice.hide(null);
                }
            }
        } else {
            // Each opponent turn starts an idle timer keyed by the opponent's id; a player missing
            // from the map starts no timer.
            String currentOpponentId = getCurrentPlayerId();
            if (currentOpponentId != null)
                connectionHandler.startRemoveIdleOpponentTiming(currentOpponentId);
        }
        // The next-player message is skipped for a player staying out this round and in landscape.
        if (currentPlayer.getStayOut() == 0 && !isActivityLandscape())
            showNextPlayerMessage();
        doNextStep();
    }

    public void onNextPlayerMessageArrived() {
        stepToNextPlayer();
    }

    /**
     * For an opponent, ends its round, clears its pending state and hides its dice; for the user,
     * only the graphics are told.
     */
    private void doBeforeStepToNext() {
        if (isUsersTurn())
            graphicsManager.onUsersTurnEnd();
        else {
            ((OpponentPlayer) currentPlayer).finishRound();
            ((OpponentPlayer) currentPlayer).removeVolatileState();
            OpponentDice oppDice = ((OpponentPlayer) currentPlayer).getMyDice();
            if (oppDice.isDiceVisible()) {
                if (oppDice.isShuffling())
                    oppDice.stopShuffleWithoutCallback();
                oppDice.hide(null);
            }
        }
    }

    /**
     * Each turn starts with one throw; extra throws come from throwAgainAfter6 or from field
     * effects that change remainingSteps.
     */
    private void doNextStep() {
        remainingSteps = 1;
        step();
    }

    private void step() {
        // Read before onPlayersTurn, so the count reflects the state at the start of the turn.
        int currentPlayerStayOut = currentPlayer.getStayOut();
        gameBoard.onPlayersTurn(currentPlayer);
        if (isUsersTurn()) {
            Log.d("DEBUG", "My turn!!");
            // A stay-out round uses up the turn: the counter drops by one and no throw remains.
            // The user's turn ends after 1000 ms, while an opponent only gets the message and
            // waits for a remote next-player message.
            if (currentPlayerStayOut > 0) {
                remainingSteps = 0;
                currentPlayer.setStayOut(currentPlayer.getStayOut() - 1);
                graphicsManager.showBottomMessage(R.drawable.stay_out_round, "Sajnos ebben a körben kimaradsz a dobásból.", SoundManager.SoundType.STAY_OUT);
                postRunnable(readyRunnable, 1000);
            } else {
                graphicsManager.onUsersTurnStart();
                //wait before throwing the dice (start waiting)
                postRunnable(shuffleRunnable, 200);
            }
        } else {
            Log.d("DEBUG", ((OpponentPlayer) currentPlayer).getName() + "'s turn!!");
            ((OpponentPlayer) currentPlayer).startRound();
            if (currentPlayerStayOut > 0) {
                remainingSteps = 0;
                currentPlayer.setStayOut(currentPlayer.getStayOut() - 1);
                graphicsManager.showBottomMessage(R.drawable.stay_out_round, getCurrentOpponentsName() + " kimarad a dobásból.", SoundManager.SoundType.STAY_OUT);
            } else
                doShuffle();
        }
    }

    /**
     * For the user, field 30 has a 1-in-4 chance to preset the dice to 1 or 6, and a player who
     * needs a 6 has a 1-in-4 chance to preset 6, which overrides the first. The handler is told
     * before the dice starts. An opponent's dice only animates; its value comes from
     * onOpponentThrowDice.
     */
    protected void doShuffle() {
        if (isUsersTurn()) {
            if (gameBoard.getCurrentFieldNumOfPlayer(currentPlayer) == 30 && random.nextInt(4) == 0)
                userDice.setNumberToGive(random.nextBoolean()? 1 : 6);
            if (currentPlayer.canStepWith6Only() && random.nextInt(4) == 0)
                userDice.setNumberToGive(6);
            stepHandler.onPlayerStartedShuffle();
            userDice.showAndStartShuffle();
        } else
            ((OpponentPlayer) currentPlayer).getMyDice().showAndStartShuffle();

    }

    @Override
    protected CommonGraphicManager getGraphicsManager() {
        return graphicsManager;
    }

    public int getPlayersCount() {
        return playerCount;
    }

    public boolean isUsersTurn() {
        return currentPlayer.isUser();
    }

    public boolean hasToShowOpponentMovements() {
        return true;
    }

    /**
     * An opponent is marked as offered only if it can buy, so its view waits for the remote
     * decision.
     */
    public void allowToBuyLakbizt() {
        onPlayerCanBuyLakbizt();
        if (!isUsersTurn() && currentPlayer.canBuyHouseInsurance())
            ((OpponentPlayer) currentPlayer).setVolatileState(PlayerState.PlayerStateType.OFFERED_HOUSE_INSURANCE);
    }

    public void allowToBuyBookvoucher() {
        onPlayerCanBuyBookvoucher();
        if (!isUsersTurn() && currentPlayer.canBuyBookvoucher())
            ((OpponentPlayer) currentPlayer).setVolatileState(PlayerState.PlayerStateType.OFFERED_BOOKVOUCHER);
    }

    /**
     * Wraps around the 40-field board: field 37 plus 5 gives 2. The user sees the message, then
     * the piece moves after two message durations and ends in the part-payment or stepped
     * callback. An opponent moves at once and its new field is applied right away, unless a part
     * payment is due, which waits in PAYING_PART for onOpponentPaysPart.
     */
    public void stepForward(final int step) {
        final int currentField = gameBoard.getCurrentFieldNumOfPlayer(currentPlayer);
        final int newField = (currentField + step) % 40;
        if (isUsersTurn()) {
            graphicsManager.showBottomMessage(currentPlayer.getPieceType().getIconImageRes(), TextConstants.getStepForwardTextUser(step), null);
            checkExtraMoney(currentField, newField);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    gameActivity.playSound(SoundManager.SoundType.MOVE_PIECE);
                    gameBoard.onPlayerMovedForward(currentPlayer, step, hasToPayPart(currentField, newField) ? payPartRunnable : playerSteppedRunnable);
                }
            }, GraphicsManager.MESSAGE_DURATION * 2);
        } else {
            graphicsManager.showBottomMessage(currentPlayer.getPieceType().getIconImageRes(), TextConstants.getStepForwardTextOpponent(step, getCurrentOpponentsName()), SoundManager.SoundType.MOVE_PIECE);
            checkExtraMoney(currentField, newField);
            ((OpponentPlayer) currentPlayer).onMadeStep(newField);
            gameBoard.onPlayerMovedForward(currentPlayer, step, nullRunnable);
            if (!hasToPayPart(currentField, newField)) {
                if (graphicsManager.isAllOpponentExitDialogShown())
                    return;
                gameBoard.getCurrentFieldOfPlayer(currentPlayer).apply(this);
            } else
                ((OpponentPlayer) getCurrentPlayer()).setVolatileState(PlayerState.PlayerStateType.PAYING_PART);
        }
    }

    /**
     * Works like stepForward, but jumps straight to the given field and, for an opponent, applies
     * it through onPlayerStep.
     */
    public void stepToField(final int field) {
        final int currentField = gameBoard.getCurrentFieldNumOfPlayer(currentPlayer);
        if (isUsersTurn()) {
            graphicsManager.showBottomMessage(currentPlayer.getPieceType().getIconImageRes(), TextConstants.getUserStepToFieldText(field), null);
            checkExtraMoney(currentField, field);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    gameActivity.playSound(SoundManager.SoundType.MOVE_PIECE);
                    gameBoard.onPlayerJumpedTo(currentPlayer, field, hasToPayPart(currentField, field) ? payPartRunnable : playerSteppedRunnable);
                }
            }, GraphicsManager.MESSAGE_DURATION * 2);
        } else {
            graphicsManager.showBottomMessage(currentPlayer.getPieceType().getIconImageRes(), TextConstants.getOpponentStepToFieldText(getCurrentOpponentsName(), field), null);
            ((OpponentPlayer) currentPlayer).onMadeStep(field);
            checkExtraMoney(currentField, field);
            gameBoard.onPlayerJumpedTo(currentPlayer, field, nullRunnable);
            if (!hasToPayPart(currentField, field)) {
                if (graphicsManager.isAllOpponentExitDialogShown())
                    return;
                onPlayerStep();
            } else
                ((OpponentPlayer) getCurrentPlayer()).setVolatileState(PlayerState.PlayerStateType.PAYING_PART);
        }
    }

    public void payForInsets(int sumToTake) {
        onPlayerGetsPaidForInsets(sumToTake);
    }

    public void getMoney(int sumToGet, String moneySource) {
        onPlayerGotMoney(sumToGet, moneySource);
    }

    public void payMoney(int sumToPay, String paymentTarget) {
        onPlayerPaysMoney(sumToPay, paymentTarget);
    }

    public void getMoneyIfHasInsurance(int sumToGet, String moneySource) {
        onPlayerGetsMoneyIfHasInsurance(sumToGet, moneySource);
    }

    public void canStepOnceMore() {
        onPlayerCanStepAgain();
    }

    protected String getCurrentOpponentsName() {
        return ((OpponentPlayer) currentPlayer).getName();
    }

    public void onOpponentDrawLuckyCard(int num) {
        graphicsManager.showOpponentLuckyCard(num);
    }

    /**
     * The user draws locally; on field 2, card 50 is swapped for the next card and put back in the
     * pack. The number goes to the step handler so the others see the same card. An opponent's
     * draw only shows the card back until onOpponentGotLuckyCard delivers its number.
     */
    public void drawALuckyCard() {
        if (isUsersTurn()) {
            graphicsManager.showBottomMessage(R.drawable.lucky_card_simple, "Húzz egy szerencsekártyát!", SoundManager.SoundType.LUCKY_CARD);
            luckyCardNum = luckyCardPack.getNext();
            if (gameBoard.getCurrentFieldNumOfPlayer(getCurrentPlayer()) == 2 && luckyCardNum == 50) {
                luckyCardNum = luckyCardPack.getNext();
                luckyCardPack.add(50);
            }
            LuckyCard luckyCard = new LuckyCard(luckyCardNum);
            graphicsManager.onUserDrawLuckyCard(luckyCard);
            stepHandler.onPlayerDrawLuckyCard(luckyCardNum);
        } else {
            graphicsManager.showBottomMessage(R.drawable.lucky_card_simple, TextConstants.getDrawLuckyCardTextOpponent(getCurrentOpponentsName()), SoundManager.SoundType.LUCKY_CARD);
            graphicsManager.onOpponentDrawLuckyCard(((OpponentPlayer) currentPlayer).getAlign());
            ((OpponentPlayer) currentPlayer).setVolatileState(PlayerState.PlayerStateType.LUCKY_CARD);
        }
    }

    public void onUserIsReadyWithLuckyCard() {
        stepHandler.onPlayerGotLuckyCard(luckyCardNum);
    }

    /**
     * Removes the received card from the local pack so it is not drawn here again, then applies
     * its effect to the current player.
     */
    public void onOpponentGotLuckyCard(int cardNum) {
        if (!isUsersTurn()) {
            ((OpponentPlayer) currentPlayer).removeVolatileState();
            if (((OpponentPlayer) currentPlayer).getMyDice().isShuffling()) {
                Dice oppDice = ((OpponentPlayer) currentPlayer).getMyDice();
                oppDice.stopShuffleWithoutCallback();
                oppDice.hide(null);
            }
        }
        graphicsManager.hideOpponentLuckyCard();
        luckyCardPack.remove(cardNum);
        new LuckyCard(cardNum).apply(this);
    }

    /**
     * An opponent is marked as shopping only if it already owns a house.
     */
    public void allowToBuy(House.Place[] availableItems) {
        onPlayerCanBuyItems(availableItems);
        if (!isUsersTurn() && currentPlayer.getHouseData().hasBoughtHouse() )
            ((OpponentPlayer) currentPlayer).setVolatileState(PlayerState.PlayerStateType.SHOPPING);
    }

    public void allowToBorrow() {
        onPlayerCanBorrowItems();
        if (!isUsersTurn() && currentPlayer.getHouseData().hasBoughtHouse() )
            ((OpponentPlayer) currentPlayer).setVolatileState(PlayerState.PlayerStateType.SHOPPING);
    }

    /**
     * The opponent is marked when it can buy either of the two insurances.
     */
    public void allowToGetCsebAndLakbizt() {
        onPlayerCanBuyInsurances();
        if (!isUsersTurn() && (currentPlayer.canBuyCseb() || currentPlayer.canBuyHouseInsurance()))
            ((OpponentPlayer) currentPlayer).setVolatileState(PlayerState.PlayerStateType.OFFERED_INSURANCES);
    }

    /**
     * Opponents count their remaining item points, the user counts cash divided by 100 with
     * integer division: 12345 cash gives 123.
     */
    public int getPointsFromPlayers() {
        int remaining = 0;
        for (Player player : players)
            remaining += !player.isUser() ? player.getRemainingItemsPoints(): (player.getCash() / 100);
        return remaining;
    }

    /**
     * Only the user's turn is finished here; an opponent's finish comes from remote messages.
     */
    public void doNothing() {
        if (isUsersTurn())
            postFinishStep(0);
    }

    /**
     * Runs only on the user's turn. A win ends the game; cash below zero knocks the user out,
     * while exactly zero does not. With no throws left the turn passes on, otherwise the user
     * throws again.
     */
    protected void finishStep() {
        if (!isUsersTurn())
            return;
        if (currentPlayer.hasWon()) {
            inGame = false;
            graphicsManager.showBottomMessage(currentPlayer.getPieceType().getIconImageRes(), "Megnyerted a játékot!", SoundManager.SoundType.PLAYER_WON);
            graphicsManager.onGameEnded(currentPlayer);
            stepHandler.onPlayerWon();
        } else if (currentPlayer.getCash() < 0) {
            currentPlayer.setActive(false);
            stepHandler.onPlayerLostAllMoney();
            graphicsManager.onUserIsOutOfCash();
            gameActivity.playSound(SoundManager.SoundType.PLAYER_LOST);
        } else if (remainingSteps == 0)
            nextPlayer();
        else{
            doShuffle();
        }
    }

    public void onOpponentWon() {
        connectionHandler.stopRemoveIdleOpponentTiming();
        inGame = false;
        ((OpponentPlayer) currentPlayer).finishRound();
        ((OpponentPlayer) currentPlayer).removeVolatileState();
        graphicsManager.showBottomMessage(currentPlayer.getPieceType().getIconImageRes(), getCurrentOpponentsName() + " megnyerte a játékot!", SoundManager.SoundType.PLAYER_LOST);
        graphicsManager.onGameEnded(currentPlayer);
    }

    /**
     * When no active opponent remains, the user is declared the winner. Otherwise the opponent
     * moves to the broke map so a restart brings it back.
     */
    public void onOpponentIsOutOfMoney() {
        connectionHandler.stopRemoveIdleOpponentTiming();
        currentPlayer.setActive(false);
        ((OpponentPlayer) currentPlayer).getMyView().setAlpha(0.5f);
        graphicsManager.showBottomMessage(R.drawable.cross_mark, getCurrentOpponentsName() + " nem tud fizetni, így kiesett a játékból!", SoundManager.SoundType.PLAYER_LOST);
        boolean oneOpponentCanStillBreak = false;
        for (Player player : players)
            if (player.isActive() && !player.isUser()) {
                oneOpponentCanStillBreak = true;
                break;
            }
        if (!oneOpponentCanStillBreak) {
            Player userPlayer = null;
            for (Player player : players)
                if (player.isUser()) {
                    userPlayer = player;
                    break;
                }
            inGame = false;
            gameActivity.playSound(SoundManager.SoundType.PLAYER_WON);
            graphicsManager.onGameEnded(userPlayer);
        } else {
            // The id must be read before the map removal, because getCurrentPlayerId finds the
            // player only while it is still in autoPlayerHashMap.
            brokePlayerHashMap.put(getCurrentPlayerId(), (OpponentPlayer) currentPlayer);
            autoPlayerHashMap.remove(getCurrentPlayerId());
            stepToNextPlayer();
        }
    }

    public void canStartHouseBuilding(int buildSum) {
        onPlayerCanStartHouseBuild(buildSum, buyHouseOnlyOnSpecialFields);
        // The opponent is offered a house only if it has none and its cash covers the sum; 5000
        // cash with a 5000 sum qualifies.
        if (!isUsersTurn() && !currentPlayer.getHouseData().hasBoughtHouse() && currentPlayer.getCash() >= buildSum)
            ((OpponentPlayer) currentPlayer).setVolatileState(PlayerState.PlayerStateType.OFFERED_HOUSE_BUY);
    }

    public void onStepBack(int step) {
        final int currentField = gameBoard.getCurrentFieldNumOfPlayer(currentPlayer);
        // Adding 40 keeps the result non-negative: field 1 back 3 gives 38. This path makes no
        // extra-money check.
        final int newField = (currentField - step + 40) % 40;
        if (isUsersTurn()) {
            graphicsManager.showBottomMessage(currentPlayer.getPieceType().getIconImageRes(), TextConstants.getUserStepBackText(step), null);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    gameActivity.playSound(SoundManager.SoundType.MOVE_PIECE);
                    gameBoard.onPlayerMovedBack(currentPlayer, newField, playerSteppedRunnable);
                }
            }, GraphicsManager.MESSAGE_DURATION * 2);
        } else {
            graphicsManager.showBottomMessage(currentPlayer.getPieceType().getIconImageRes(), TextConstants.getOpponentStepBackText(getCurrentOpponentsName(), step), SoundManager.SoundType.MOVE_PIECE);
            ((OpponentPlayer) currentPlayer).onMadeStep(newField);
            gameBoard.onPlayerMovedBack(currentPlayer, newField, nullRunnable);
            if (graphicsManager.isAllOpponentExitDialogShown())
                return;
            onPlayerStep();

        }
    }

    public void onStayOut(int numberOfRounds) {
        onPlayerStaysOut(numberOfRounds);
    }

    public void canStepAgainTwice() {
        onPlayerCanStepAgainTwice();
    }

    public void onCanStepOnlyWith6() {
        onPlayerCanStepOnlyWith6();
    }

    public void onCanGetCseb() {
        onPlayerCanBuyCseb();
        if (!isUsersTurn() && currentPlayer.canBuyCseb())
            ((OpponentPlayer) currentPlayer).setVolatileState(PlayerState.PlayerStateType.OFFERED_CSEB);
    }

    public Player getCurrentPlayer() {
        return currentPlayer;
    }

    public int getCurrentPlayerNum() {
        return players.indexOf(currentPlayer);
    }

    /**
     * Only the user's own purchase goes to the step handler; opponent purchases arrive from the
     * network.
     */
    public void onItemBought(House.Place item) {
        onPlayerBoughtItem(item);
        if (isUsersTurn())
            stepHandler.onPlayerBoughtItem(item);
    }

    public void onItemBorrowed(House.Place item) {
        onPlayerBorrowedItem(item);
        if (isUsersTurn())
            stepHandler.onPlayerBorrowedItem(item);
    }

    public void onHouseBoughtAtFullPrice() {
        onPlayerBoughtHouseFullPrice();
        if (isUsersTurn())
            stepHandler.onPlayerBoughtHouseFullPrice();
    }

    /**
     * Closing the store ends the user's step after 250 ms; an opponent's closing does nothing
     * here.
     */
    public void onStoreClosed() {
        if (isUsersTurn()) {
            graphicsManager.onStoreClose();
            postFinishStep(250);
        }
    }

    public void onLakbiztBought() {
        onPlayerBoughtLakbizt();
        if (isUsersTurn())
            stepHandler.onPlayerBoughtHouseInsurance();
    }

    public void onBookvoucherBought() {
        onPlayerBoughtBookvoucher();
        if (isUsersTurn())
            stepHandler.onPlayerBoughtBookvoucher();
        if (!isUsersTurn())
            ((OpponentPlayer) currentPlayer).removeVolatileState();
    }

    public void onCsebBought() {
        onPlayerBoughtCseb();
        if (isUsersTurn())
            stepHandler.onPlayerBoughtCseb();
    }

    public void onHouseBuildStarted(int cost) {
        onPlayerStartedHouseBuild(cost);
        if (isUsersTurn())
            stepHandler.onPlayerBoughtHouseWithLoan(cost);
        if (!isUsersTurn())
            ((OpponentPlayer) currentPlayer).removeVolatileState();
    }

    public void onHouseBurnDown() {
        onPlayersHouseBurnDown();
    }

    public void buyItemOrGetValue(House.Place type) {
        onPlayerWonItemOrGotValue(type);
    }

    public void onUserFieldClicked() {
        //do nothing in online game
    }

    /**
     * Ignored unless it is the user's turn; the payment is reported before it is applied.
     */
    public void onUserPaysPart(int sumToPay) {
        if (!isUsersTurn())
            return;
        stepHandler.onPlayerPayedPart(sumToPay);
        payPartForPlayer(sumToPay);
    }

    /**
     * Clears an opponent's PAYING_PART state before applying the payment.
     */
    public void onOpponentPaysPart(int sumToPay) {
        if (!isUsersTurn())
            ((OpponentPlayer) currentPlayer).removeVolatileState();
        payPartForPlayer(sumToPay);
    }

    public void onShuffleEnded(int number) {
        int currentField = gameBoard.getCurrentFieldNumOfPlayer(currentPlayer);
        // A move is allowed only with a 6 when the player is restricted, and only with 1 or 6 on
        // field 30: field 30 with a 4 cannot move, yet still uses up the throw.
        boolean canStepWithThisNumber = (number == 6 || !currentPlayer.canStepWith6Only()) && (!(currentField == 30 && number != 1 && number != 6));
        // A 6 with throwAgainAfter6 set keeps remainingSteps, so the player throws again.
        if (number != 6 || !throwAgainAfter6)
            decrementRemainingSteps();
        final int newField = (currentField + number) % 40;
        // A 6 lifts the 6-only rule; any other number just reminds the user of it.
        if (currentPlayer.canStepWith6Only())
            if (number == 6)
                currentPlayer.setCanStepWith6Only(false);
            else if (isUsersTurn())
                graphicsManager.showBottomMessage(R.drawable.step_only_with_6, "Csak 6-os dobással léphetsz tovább!", SoundManager.SoundType.CAN_STEP_WITH_6);
        //if thrown 6 or can step normally, move the piece, else WAIT. When wait is over finishStep()
        this.onUserThrowDice(currentPlayer, number, currentField, newField, canStepWithThisNumber);
    }

    @Override
    public void onDiceClicked(int number) {
        // The throw is reported to the handler before the graphics change.
        stepHandler.onPlayerThrowDice(number);
        graphicsManager.onUserThrow();
    }

    /**
     * A repeated start message is ignored while the dice is already rolling.
     */
    public void onOpponentStartShuffle() {
        ((OpponentPlayer) currentPlayer).removeVolatileState();
        if (((OpponentPlayer) currentPlayer).getMyDice().isShuffling())
            return;    //already shuffling
        ((OpponentPlayer) currentPlayer).getMyDice().showAndStartShuffle();
    }

    /**
     * Applies the same move rules as onShuffleEnded to a number received from the network. The
     * idle timer restarts, and the dice stops on the given number and hides after the dice hide
     * delay. A blocked throw does nothing more here; the turn goes on with the next remote
     * message.
     */
    public void onOpponentThrowDice(int number) {
        connectionHandler.restartRemoveIdleOpponentTiming();
        final Dice oppDice = ((OpponentPlayer) currentPlayer).getMyDice();
        oppDice.setNumberToGive(number);
        gameActivity.playSound(SoundManager.SoundType.THROW_DICE);
        oppDice.stopShuffleWithoutCallback();
        postRunnable(new Runnable() {
            @Override
            public void run() {
                oppDice.hide(null);
            }
        }, CommonGraphicManager.DICE_HIDE_DURATION);
        boolean canStep = true;
        int currentField = gameBoard.getCurrentFieldNumOfPlayer(currentPlayer);
        if ((number != 6 && currentPlayer.canStepWith6Only()) || (currentField == 30 && number != 1 && number != 6))
            canStep = false;
        if (number != 6 || !throwAgainAfter6)
            decrementRemainingSteps();
        int newField = (currentField + number) % 40;
        if (currentPlayer.canStepWith6Only() && number == 6)
            currentPlayer.setCanStepWith6Only(false);
        if (canStep) {
            checkExtraMoney(currentField, newField);
            ((OpponentPlayer) currentPlayer).onMadeStep(newField);
            gameBoard.onPlayerMovedForward(currentPlayer, number, nullRunnable);
            if (!hasToPayPart(currentField, newField)) {
                if (graphicsManager.isAllOpponentExitDialogShown())
                    return;
                onPlayerStep();
            } else
                ((OpponentPlayer) currentPlayer).setVolatileState(PlayerState.PlayerStateType.PAYING_PART);
        }
    }

    /**
     * The parameter shadows the field of the same name. A blocked throw finishes the step after
     * 100 ms.
     */
    private void onUserThrowDice(final Player currentPlayer, int number, final int currentField, final int newField, boolean canStep) {
        if (canStep) {
            checkExtraMoney(currentField, newField);
            gameBoard.onPlayerMovedForward(currentPlayer, number, hasToPayPart(currentField, newField) ? payPartRunnable : playerSteppedRunnable);
        } else
            postFinishStep(100);
    }

    /**
     * Accepts only opponent ids; an unknown id or the user leaves the current player unchanged and
     * returns false. Otherwise the outgoing opponent's round is closed before the new one starts.
     */
    public boolean setCurrentPlayer(String currentPlayerID) {
        Player current = autoPlayerHashMap.get(currentPlayerID);
        if (current == null)
            return false;
        if (!currentPlayer.isUser()) {
            ((OpponentPlayer) currentPlayer).finishRound();
            ((OpponentPlayer) currentPlayer).removeVolatileState();
        }
        if (!current.isUser())
            ((OpponentPlayer) current).startRound();
        currentPlayer = current;
        Log.d("DEBUG", "FALSE PLAYER INFO!");
        return true;
    }

    /**
     * Searches the map for the current player and returns null for the user or a player no longer
     * in the map.
     */
    public String getCurrentPlayerId() {
        for (String key : autoPlayerHashMap.keySet()) {
            if (autoPlayerHashMap.get(key).equals(currentPlayer))
                return key;
        }
        return null;
    }

    public int getRemainingSteps() {
        return remainingSteps;
    }

    public int getStarterPlayerNum() {
        return starterPlayerNum;
    }

    /**
     * Returns null if no user is in the list.
     */
    public GameBoardField.PieceType getUserPlayerType() {
        Player user = null;
        for (Player player : players)
            if (player.isUser())
                user = player;
        if (user == null)
            return null;
        return user.getPieceType();
    }
}
