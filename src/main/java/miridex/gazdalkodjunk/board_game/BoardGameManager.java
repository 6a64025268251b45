/*
 * Runs a board game on one device where each player in turn is treated as the user, since
 * isUsersTurn always returns true. The constructor either builds a new game from names or restores
 * saved data, then resumes play or shows a start or restart dialog. A turn runs doNextStep, step,
 * doShuffle, onShuffleEnded and the piece movement; the field landed on then calls one of the
 * overridden handlers, most of which pass straight to the CommonGameManager base. finishStep then
 * chooses another throw, the next player, elimination or the end of the game. currentPlayerNum,
 * starterPlayerNum and remainingSteps belong to the base class, and each nextPlayer call saves the
 * whole state.
 */
package miridex.gazdalkodjunk.board_game;

import java.util.ArrayList;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.data.BoardGameData;
import miridex.gazdalkodjunk.game_elements.common.CommonGameManager;
import miridex.gazdalkodjunk.game_elements.common.CommonGraphicManager;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCard;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCardPack;
import miridex.gazdalkodjunk.game_elements.game_items.TextConstants;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.dice.UserDice;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoard;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardData;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;
import miridex.gazdalkodjunk.game_elements.graphic_elements.opponent_view.OpponentPlayerView;
import miridex.gazdalkodjunk.settings.Settings;
import miridex.gazdalkodjunk.single.GraphicsManager;
import miridex.gazdalkodjunk.single.OpponentPlayer;
import miridex.gazdalkodjunk.single.Player;
import miridex.gazdalkodjunk.single.RandomPlayerMaker;
import miridex.gazdalkodjunk.sound.SoundManager;

public class BoardGameManager extends CommonGameManager
{
    /**
     * Players in seat order; currentPlayerNum and starterPlayerNum index into this list.
     */
    ArrayList<BoardGamePlayer> players = new ArrayList<>();
    /**
     * Filled by loadViews with playerCount minus one views; rotateViews hands them out to the
     * non-current players every turn.
     */
    ArrayList<OpponentPlayerView> opponentPlayerViews = new ArrayList<>();

    BoardGameActivity boardGameActivity;
    BoardGameGraphicsManager graphicsManager;

    /**
     * When set, a thrown 6 does not use up remainingSteps, so the same player throws again.
     */
    boolean canThrowAgainAfter6;
    /**
     * When set, houses can only be bought on special fields, and the buy-house button is not shown
     * at turn start or after a restart.
     */
    boolean buyHouseOnField;

    /**
     * False before startGame and after the game ends. The constructor reads it to choose between
     * resuming play and showing a dialog.
     */
    boolean inGame;

    UserDice userDice;

    /**
     * Must be set before loadViews and must equal players.size(), because rotateViews wraps seat
     * indexes with it.
     */
    int playerCount;

    LuckyCardPack luckyCardPack;

    public BoardGameManager(BoardGameActivity activity, GameBoard board, Settings settings, BoardGameData data)
    {
        super(activity, board);
        boardGameActivity = activity;

        board.setFieldClickListener(this);

        luckyCardPack = new LuckyCardPack(settings.noNegativeLuckyCards);

        // init must run first because loadSettings configures the graphicsManager that init
        // creates.
        init();
        loadSettings(settings);

        if(data == null){
            ArrayList<String> names = activity.getNamesForNewGame();
            // playerCount is set before loadViews because the number of opponent views depends on
            // it.
            this.playerCount = names.size();
            loadViews();
            addPlayers(names);
            initializePiecesOnTable();
            randomizeStartingPlayerNumber();
            gameBoard.setTo(0);
        }else{
            this.playerCount = data.getPlayersCount();
            loadViews();
            // The restored data fills players and board. The current player is then marked as the
            // user, and the buy-house controls are rebuilt from that player's house and cash.
            data.apply(this, players, board);
            getCurrentPlayer().setUserNow(true);
            if(getCurrentPlayer().getHouseData().hasBoughtHouse()){
                graphicsManager.hideBuyHouseButton();
            }
            if(getCurrentPlayer().getCash() >= House.PRICE){
                graphicsManager.enableUserToBuyAHouse();
            }
            gameBoard.setToPlayer(getCurrentPlayer());
        }

        // For a new game nothing sets inGame, so it stays false and the game waits at
        // showBeforeStart until startGame.
        if(inGame){
            doNextStep();
        }else{
            // Views are rotated before the dialog so the waiting screen already shows the current
            // player at the bottom.
            rotateViews();

            if(data == null){
                graphicsManager.showBeforeStart();
            }else{
                graphicsManager.showRestartDialog();
            }
        }
    }

    @Override
    public void scrollToUser(){
        gameBoard.setTo(gameBoard.getCurrentFieldNumOfPlayer(getCurrentPlayer()));
    }

    /**
     * Player.STARTING_CASH is static, so this runs before addPlayers and applies to every Player
     * made later in the process.
     */
    private void loadSettings(Settings settings){
        canThrowAgainAfter6 = settings.canThrowAgain;
        buyHouseOnField = settings.buyHouseOnlyOnSpecialFields;

        Player.STARTING_CASH = settings.startingMoney;
        this.graphicsManager.setSpeed(settings.speedConstant);
        this.graphicsManager.setHouseBuyOnField(settings.buyHouseOnlyOnSpecialFields);
    }

    /**
     * Picks one opponent view per non-current player, passing that count as the second argument.
     * Any count other than 3 or 4, such as 2 players, gets a single view.
     */
    private void loadViews(){
        if(playerCount == 4){
            this.opponentPlayerViews.add(graphicsManager.getAutoplayerView(0, 3));
            this.opponentPlayerViews.add(graphicsManager.getAutoplayerView(1, 3));
            this.opponentPlayerViews.add(graphicsManager.getAutoplayerView(2, 3));
        }else if(playerCount == 3){
            this.opponentPlayerViews.add(graphicsManager.getAutoplayerView(0, 2));
            this.opponentPlayerViews.add(graphicsManager.getAutoplayerView(1, 2));
        }else{
            this.opponentPlayerViews.add(graphicsManager.getAutoplayerView(0, 1));
        }
    }


    /**
     * Called once the pre-start screen is dismissed. It marks the game running and offers a house
     * if the starting cash already covers House.PRICE.
     */
    public void startGame(){
        inGame = true;
        if(getCurrentPlayer().getCash() >= House.PRICE){
            graphicsManager.enableUserToBuyAHouse();
        }
        this.graphicsManager.showBottomMessage(getCurrentPlayer().getPieceType().getIconImageRes(), TextConstants.getOpponentStartText(getCurrentPlayer().getName()), null);
        doNextStep();
    }

    /**
     * The starting seat moves on by one each restart. For example, with 3 players and starter 2
     * the new starter is (2+1)%3 = 0. inGame is not changed here; play resumes through
     * showBeforeStart.
     */
    public void restartGame(){
        gameBoard.removeAllPieces();
        initializePiecesOnTable();
        gameBoard.scrollTo(0);
        for(Player player : players){
            player.restart();
        }
        starterPlayerNum = (starterPlayerNum + 1) % players.size();
        currentPlayerNum = starterPlayerNum;
        if(!buyHouseOnField){
            graphicsManager.showBuyHouseButton();
        }
        graphicsManager.disableUserToBuyAHouse();
        graphicsManager.showBeforeStart();
    }

    /**
     * Snapshots this manager, the players and the board, and writes it to the activity's
     * saved-game preferences.
     */
    private void save(){
        BoardGameData data = new BoardGameData(this, players, gameBoard);
        data.save(this.boardGameActivity.getSavedGamePrefs());
    }

    private void init(){
        graphicsManager = new BoardGameGraphicsManager(this, boardGameActivity);
        // The dice reports back to this manager through onDiceClicked and onShuffleEnded.
        userDice = new UserDice(this.gameActivity, this.gameActivity.findViewById(R.id.user_dice_view), this);
    }

    @Override
    protected void onUserPaysPart(int amount){
        payPartForPlayer(amount);
    }

    /**
     * types collects the piece types already handed out and is passed to getRandomPieceType for
     * each new player.
     */
    private void addPlayers(ArrayList<String> names){
        ArrayList<GameBoardField.PieceType> types = new ArrayList<>();
        for(int i=0;i<names.size();i++){
            GameBoardField.PieceType type = RandomPlayerMaker.getRandomPieceType(types);
            types.add(type);

            BoardGamePlayer player = new BoardGamePlayer(boardGameActivity, names.get(i), type, this);
            players.add(player);
        }
    }

    /**
     * The current player becomes the user, and the others get views in seat order after it. For
     * example, with 4 players and current 2, player 3 gets view 0, player 0 gets view 1 and player
     * 1 gets view 2. Eliminated players still take a view.
     */
    private void rotateViews(){
        getCurrentPlayer().setUserNow(true);
        getCurrentPlayer().setCurrentOpponentPlayerView(null);
        for(int i = 1;i<playerCount;i++){
            BoardGamePlayer player = players.get((currentPlayerNum + i) % playerCount);
            player.setUserNow(false);
            player.setCurrentOpponentPlayerView(opponentPlayerViews.get(i-1));
        }
    }

    private void initializePiecesOnTable(){
        for(Player player : players){
            this.gameBoard.addPlayerToField(player, 0);
        }
    }

    /**
     * Chooses a random seat to start and marks it as the user.
     */
    private void randomizeStartingPlayerNumber(){
        this.starterPlayerNum = random.nextInt(players.size());
        this.currentPlayerNum = starterPlayerNum;
        players.get(currentPlayerNum).setUserNow(true);
    }

    @Override
    public void nextPlayer(){
        doBeforeStepToNext();
        // Skips eliminated players. finishStep ends the game when the last one is out, so one is
        // still active here. For example, with 4 players, current 1 and player 2 out, the turn goes
        // to player 3.
        do{
            currentPlayerNum = (currentPlayerNum + 1) % players.size();
        }
        while(!players.get(currentPlayerNum).isActive());
        // Saving after the index advances means a restored game begins with the next player's
        // turn.
        save();
        graphicsManager.doBeforeNextPlayer();
    }

    private void doBeforeStepToNext(){
        graphicsManager.onUsersTurnEnd();
    }

    public void doNextStep(){
        // Each turn starts with exactly one throw; a 6 with canThrowAgainAfter6, or card effects,
        // keep remainingSteps above zero.
        rotateViews();
        graphicsManager.showBottomMessage(getCurrentPlayer().getPieceType().getIconImageRes(), TextConstants.getOpponentNextText(getCurrentPlayer().getName()), null);

        this.remainingSteps = 1;
        step();
    }

    private void step(){
        // A player who must stay out loses one skipped round and the turn passes without a throw.
        // The delay divides first, so a duration of 3000 gives 2000.
        if(getCurrentPlayer().getStayOut() > 0){
            int actual = getCurrentPlayer().getStayOut();
            getCurrentPlayer().setStayOut(actual - 1);
            this.graphicsManager.showBottomMessage(R.drawable.stay_out_round, "Sajnos ebben a körben kimaradsz a dobásból.", SoundManager.SoundType.STAY_OUT);
            postRunnable(nextPlayerRunnable, CommonGraphicManager.MESSAGE_DURATION / 3 * 2);
            return;
        }
        Player player = players.get(currentPlayerNum);
        gameBoard.onPlayersTurn(player);
        graphicsManager.onUsersTurnStart(player, !buyHouseOnField);
        doShuffle();
    }

    @Override
    protected void doShuffle(){
        // Only on field 30 is the dice sometimes forced: one time in three it gives 1 or 6 with
        // even odds, and onShuffleEnded lets only those two values move off that field.
        if(gameBoard.getCurrentFieldNumOfPlayer(getCurrentPlayer()) == 30){
            if(random.nextInt(3) == 0){
                userDice.setNumberToGive(random.nextBoolean() ? 1 : 6);
            }
        }
        this.userDice.showAndStartShuffle();
    }

    @Override
    protected CommonGraphicManager getGraphicsManager(){
        return graphicsManager;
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
    public void stepToField(int num) {
        final Player player = players.get(currentPlayerNum);
        // before is read before the move, so onStepMade can see a wrap past field 0 and pay the
        // start bonus.
        final int before = gameBoard.getCurrentFieldNumOfPlayer(player);
        graphicsManager.showBottomMessage(player.getPieceType().getIconImageRes(), TextConstants.getUserStepToFieldText(num), null);
        onStepMade(before, num);
        // Posting after half the movement-message delay lets the text appear before the piece
        // jumps. hasToPayPart chooses between the pay-part flow and the normal landed-on-field
        // flow.
        postRunnable(new Runnable() {
            final int fieldNum = num;
            @Override
            public void run() {
                gameActivity.playSound(SoundManager.SoundType.MOVE_PIECE);
                gameBoard.onPlayerJumpedTo(player, fieldNum, hasToPayPart(before ,fieldNum) ? payPartRunnable : playerSteppedRunnable);
            }
        }, BoardGameGraphicsManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT / 2);
    }

    @Override
    public void payForInsets(int percent) {
        onPlayerGetsPaidForInsets(percent);
    }

    @Override
    public void getMoney(int change, String cause) {
        onPlayerGotMoney(change, cause);
    }

    @Override
    public void stepForward(final int fields) {
        final Player player = players.get(currentPlayerNum);
        final int before = gameBoard.getCurrentFieldNumOfPlayer(player);
        // Positions wrap at 40. For example, field 38 plus 5 gives 3, which is below 38, so
        // onStepMade pays the start bonus.
        final int after = (gameBoard.getCurrentFieldNumOfPlayer(player) + fields) % 40;
        graphicsManager.showBottomMessage(player.getPieceType().getIconImageRes(), TextConstants.getStepForwardTextUser(fields), null);
        onStepMade(before, after);
        postRunnable(new Runnable() {
            @Override
            public void run() {
                gameActivity.playSound(SoundManager.SoundType.MOVE_PIECE);
                gameBoard.onPlayerMovedForward(player, fields, hasToPayPart(before ,after) ? payPartRunnable : playerSteppedRunnable);
            }
        }, BoardGameGraphicsManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT / 2);
    }

    @Override
    public void payMoney(int amount, String cause) {
        onPlayerPaysMoney(amount, cause);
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
    public void drawALuckyCard() {
        this.graphicsManager.showBottomMessage(R.drawable.lucky_card_simple, "Húzz egy szerencsekártyát!", SoundManager.SoundType.LUCKY_CARD);
        int cardNum = luckyCardPack.getNext();
        // On field 2, a card numbered 50 is replaced by the next card and put back into the pack,
        // so it cannot be drawn there.
        if(this.gameBoard.getCurrentFieldNumOfPlayer(getCurrentPlayer()) == 2){
            if(cardNum == 50){
                cardNum = luckyCardPack.getNext();
                luckyCardPack.add(50);
            }
        }
        LuckyCard card = new LuckyCard(cardNum);
        graphicsManager.onUserDrawLuckyCard(card);
    }

    @Override
    public void allowToBuy(House.Place[] items) {
        onPlayerCanBuyItems(items);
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
    public void doNothing() {
        // Fields with no effect still end the step through the delayed finishStep.
        postFinishStep(BoardGameGraphicsManager.STEP_DELAY);
    }

    /**
     * Checks run in order: a win ends the game, negative cash eliminates the player, and otherwise
     * remainingSteps picks the next player or another throw.
     */
    @Override
    protected void finishStep() {
        Player player = players.get(currentPlayerNum);
        if(player.hasWon()){
            inGame = false;
            save();
            this.graphicsManager.showBottomMessage(player.getPieceType().getIconImageRes(), "Megnyerted a játékot!", SoundManager.SoundType.PLAYER_WON);
            graphicsManager.onGameEnded();
        }else if(player.getCash() < 0){
            player.setActive(false);
            this.graphicsManager.showBottomMessage(R.drawable.cross_mark, players.get(currentPlayerNum).getName() + " nem tud fizetni, így kiesett a játékból!", SoundManager.SoundType.PLAYER_LOST);
            // hasActivePlayer also counts the player just removed as inactive, so it answers
            // whether anyone is left.
            if(hasActivePlayer()){
                postRunnable(nextPlayerRunnable, BoardGameGraphicsManager.MESSAGE_DURATION);
            }else{
                // The last player still in the game is out, so the game ends and is saved as ended.
                inGame = false;
                save();
                graphicsManager.onUserIsOutOfCash();
            }
        }else if(remainingSteps == 0){
            postRunnable(nextPlayerRunnable, BoardGameGraphicsManager.STEP_DELAY);
        }else{
            postRunnable(shuffleRunnable, BoardGameGraphicsManager.STEP_DELAY);
        }
    }

    /**
     * True as soon as any player is still active; false for an empty list.
     */
    private boolean hasActivePlayer(){
        for(Player player : players){
            if(player.isActive()){
                return true;
            }
        }
        return false;
    }

    @Override
    public void canStartHouseBuilding(int ground) {
        onPlayerCanStartHouseBuild(ground, buyHouseOnField);
    }

    @Override
    public void canStepAgainTwice() {
        onPlayerCanStepAgainTwice();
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
     * Adding 40 keeps the result non-negative: field 2 back 3 gives (2-3+40)%40 = 39. This path
     * never calls onStepMade, so moving back past 0 pays no start bonus.
     */
    @Override
    public void onStepBack(int fields) {
        Player player = players.get(currentPlayerNum);
        final int after = (gameBoard.getCurrentFieldNumOfPlayer(player) - fields + 40) % 40;
        graphicsManager.showBottomMessage(player.getPieceType().getIconImageRes(), TextConstants.getUserStepBackText(fields), null);
        postRunnable(new Runnable(){
            @Override
            public void run() {
                gameActivity.playSound(SoundManager.SoundType.MOVE_PIECE);
                gameBoard.onPlayerMovedBack(player, after, playerSteppedRunnable);
            }
        }, GraphicsManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT / 2);
    }

    @Override
    public void onStayOut(int stayout) {
        onPlayerStaysOut(stayout);
    }

    @Override
    public void onCanStepOnlyWith6() {
        onPlayerCanStepOnlyWith6();
    }

    @Override
    public void onCanGetCseb() {
        onPlayerCanBuyCseb();
    }

    @Override
    public BoardGamePlayer getCurrentPlayer(){
        // Returns null while players is empty or the index is out of range, for example during
        // construction before addPlayers has run.
        return (players.isEmpty() || players.size() <= currentPlayerNum) ? null : players.get(currentPlayerNum);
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
    public void onHouseBuildStarted(int ground) {
        onPlayerStartedHouseBuild(ground);
    }

    @Override
    public void onStoreClosed() {
        this.graphicsManager.onStoreClose();
        postFinishStep(BoardGameGraphicsManager.DICE_HIDE_DURATION);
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

    /**
     * A lower field after the move means the piece passed or reached the start. Landing exactly on
     * 0 pays GIVEN_MONEY_STEP_START; any other wrap pays GIVEN_MONEY_STEP_OVER_START.
     */
    private void onStepMade(int before, int after){
        if(after < before){
            int money;
            if(after == 0){
                money = GameBoardData.GIVEN_MONEY_STEP_START;
            } else {
                money = GameBoardData.GIVEN_MONEY_STEP_OVER_START;
            }
            Player player = players.get(currentPlayerNum);
            player.setCash(player.getCash()+money);
            onPlayersCashChanged();
            graphicsManager.showBottomMessage(R.drawable.get_money, "+ " + money + "Ft", SoundManager.SoundType.WIN_EXTRA);
        }
    }

    @Override
    public void onShuffleEnded(int num) {
        Player player = getCurrentPlayer();

        // A player limited to 6 may move only on a 6; the field 30 rule below can still forbid the
        // move.
        boolean canStep = num == 6 || !player.canStepWith6Only();

        //A 30-as mezőről csak 1-es vagy 6-os dobással lehet lépni
        if(gameBoard.getCurrentFieldNumOfPlayer(player) == 30){
            if(num != 1 && num != 6){
                canStep = false;
            }
        }
        // For example, with canThrowAgainAfter6 on and a 6 thrown, remainingSteps stays unchanged,
        // so finishStep posts another shuffle instead of passing the turn.
        if(!canThrowAgainAfter6 || num != 6){
            decrementRemainingSteps();
        }
        // A 6 lifts the 6-only restriction even when field 30 or other rules block this move.
        if(player.canStepWith6Only()){
            if(num == 6){
                player.setCanStepWith6Only(false);
            }else{
                graphicsManager.showBottomMessage(R.drawable.step_only_with_6, "Csak 6-os dobással léphetsz tovább!", SoundManager.SoundType.CAN_STEP_WITH_6);
            }
        }
        // The target field wraps at 40, the same way as in stepForward.
        onUserThrowDice(player, num, gameBoard.getCurrentFieldNumOfPlayer(player), (gameBoard.getCurrentFieldNumOfPlayer(player) + num) % 40, canStep);
    }

    @Override
    public void onDiceClicked(int num) {
        graphicsManager.onUserThrow();
    }

    /**
     * When the player may move, the bonus check runs before the animation. Otherwise the step
     * finishes after a quarter of MESSAGE_DURATION, and finishStep uses remainingSteps to choose
     * the next action.
     */
    private void onUserThrowDice(final Player player, final int num, final int before, final int after, boolean canStep){
        if(canStep){
            onStepMade(before, after);
            gameBoard.onPlayerMovedForward(player, num, hasToPayPart(before ,after) ? payPartRunnable: playerSteppedRunnable);
        }else{
            postRunnable(finishStepRunnable, CommonGraphicManager.MESSAGE_DURATION / 4);
        }
    }

    @Override
    public int getRemainingSteps(){
        return remainingSteps;
    }

    public int getCurrentPlayerNum(){
        return currentPlayerNum;
    }

    public int getCurrentFieldOfPlayer(BoardGamePlayer player){
        return gameBoard.getCurrentFieldNumOfPlayer(player);
    }

    public int getStarterPlayerNum(){
        return starterPlayerNum;
    }

    public void setCurrentPlayerNum(int currentPlayerNum){
        this.currentPlayerNum = currentPlayerNum;
    }

    public void setStarterPlayerNum(int starterPlayerNum){
        this.starterPlayerNum = starterPlayerNum;
    }

    public boolean isInGame(){
        return inGame;
    }

    public void setInGame(boolean inGame){
        this.inGame = inGame;
    }

    /**
     * Every player on this device plays as the user, so user-only flows in the base class apply to
     * all of them.
     */
    @Override
    protected boolean isUsersTurn(){
        return true;
    }

    /**
     * While the dice is shuffling, clicking your own field stops it without reporting a number,
     * hides it and applies the field the current player stands on.
     */
    @Override
    public void onUserFieldClicked(){
        if(userDice.isShuffling()){
            userDice.stopShuffleWithoutCallback();
            userDice.hide(null);
            gameBoard.getCurrentFieldOfPlayer(getCurrentPlayer()).apply(this);
        }
    }

    @Override
    public GameBoardField.PieceType getUserPlayerType(){
        return getCurrentPlayer().getPieceType();
    }

    /**
     * With no remote opponents there is no opponent name, and opponent moves are not animated.
     */
    @Override
    protected String getCurrentOpponentsName(){
        return null;
    }

    @Override
    public boolean hasToShowOpponentMovements(){
        return false;
    }

    @Override
    public void onOpponentImageClicked(OpponentPlayer player){

    }
}
