/*
 * Holds one player's saved state (board field, cash, house and card items, piece type, activity,
 * stay-out counter and six-only stepping flag) and moves it between live player objects and JSON.
 * Three factories fill it: from a single-player Player, from a BoardGamePlayer, or from a
 * JSONObject. getJsonObject writes the same short keys back. createPlayer rebuilds a UserPlayer or
 * AutoPlayer for the single game, and createBoardGamePlayer rebuilds a BoardGamePlayer; each
 * copies the fields and places the player on its GameBoard field.
 */
package miridex.gazdalkodjunk.data;

import miridex.gazdalkodjunk.board_game.BoardGameManager;
import miridex.gazdalkodjunk.board_game.BoardGamePlayer;
import miridex.gazdalkodjunk.game_elements.game_items.CardItemsData;
import miridex.gazdalkodjunk.game_elements.game_items.HouseData;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoard;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;
import miridex.gazdalkodjunk.single.AutoPlayer;
import miridex.gazdalkodjunk.single.GameManager;
import miridex.gazdalkodjunk.single.GraphicsManager;
import miridex.gazdalkodjunk.single.OpponentPlayer;
import miridex.gazdalkodjunk.single.Player;
import miridex.gazdalkodjunk.single.UserPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerData {

	public static final String CASH = "c";
	public static final String HOUSE_DATA = "hd";
	public static final String CARD_ITEMS_DATA = "cid";
	public static final String ACTIVE = "act";
	public static final String PIECE_TYPE = "pt";
	public static final String HOUSE_PAY_REMAINING_AMOUNT = "hpra";
	public static final String CURRENT_FIELD = "cf";
	public static final String IS_USER = "iu";
	public static final String NAME = "n";
	public static final String CAN_STEP_WITH_6 = "csw6";
	public static final String STAY_OUT = "so";

	/**
	 * Board field index, taken from GameBoard when saving and passed to addPlayerToField when
	 * restoring.
	 */
	int currentField;
	int cash;
	boolean isUser;
	int stayOut;
	/**
	 * Null for user players made by make(Player, int), and then left out of the JSON.
	 */
	String name;
	GameBoardField.PieceType pieceType;
	int housePayRemainingAmount;
	HouseData houseData;
	boolean active;
	CardItemsData cardItemsData;
	boolean canStepWith6;

	private PlayerData(){}

	/**
	 * Non-user players are cast to OpponentPlayer to read their name, so any non-user Player
	 * passed here must be one. The user's name is not stored, because createPlayer takes it from
	 * the activity.
	 */
	public static PlayerData make(Player player, int currentField){
		PlayerData data = PlayerData.makeCommonPlayerData(player, currentField);
        if(!player.isUser()){
            OpponentPlayer opponentPlayer = (OpponentPlayer)player;
            data.name = opponentPlayer.getName();

        }
		return data;
	}

	public static PlayerData makeFromBoardPlayer(BoardGamePlayer player, int currentField){
		// makeCommonPlayerData accepts a BoardGamePlayer, so it is a Player. Its name is kept
		// whether or not it is the user.
		PlayerData data = PlayerData.makeCommonPlayerData(player, currentField);
		data.name = player.getName();
		return data;
	}

	/**
	 * Shared by both player factories; it copies every field except name.
	 */
	private static PlayerData makeCommonPlayerData(Player player, int currentField) {
		PlayerData data = new PlayerData();
		data.currentField = currentField;
		data.isUser = player.isUser();
		data.housePayRemainingAmount = player.getPartPayedHouseRemainingAmount();
		data.pieceType = player.getPieceType();
		data.active = player.isActive();
		data.houseData = player.getHouseData();
		data.cardItemsData = player.getCardItemsData();
		data.cash = player.getCash();
		data.stayOut = player.getStayOut();
		data.canStepWith6 = player.canStepWith6Only();
		return data;
	}

	/**
	 * A missing name, six-only flag or stay-out key is accepted, giving null, false or 0. Any
	 * other missing key or wrong type throws a JSONException, which the GameData and BoardGameData
	 * loaders turn into null. An unknown piece type name makes valueOf throw
	 * IllegalArgumentException instead.
	 */
	public static PlayerData make(JSONObject playerObject) throws JSONException {
		PlayerData playerData = new PlayerData();
		playerData.currentField = playerObject.getInt(CURRENT_FIELD);
		playerData.isUser = playerObject.getBoolean(IS_USER);
		if(playerObject.has(NAME)){
			playerData.name = playerObject.getString(NAME);
		}
		playerData.housePayRemainingAmount = playerObject.getInt(HOUSE_PAY_REMAINING_AMOUNT);
		playerData.pieceType = GameBoardField.PieceType.valueOf(playerObject.getString(PIECE_TYPE));
		playerData.active = playerObject.getBoolean(ACTIVE);
		playerData.houseData = HouseData.makeFromJsonObject(playerObject.getJSONObject(HOUSE_DATA));
		playerData.cardItemsData = CardItemsData.makeFromJsonObject(playerObject.getJSONObject(CARD_ITEMS_DATA));
		playerData.cash = playerObject.getInt(CASH);

		if(playerObject.has(CAN_STEP_WITH_6)){
			playerData.canStepWith6 = playerObject.getBoolean(CAN_STEP_WITH_6);
		}else {
			playerData.canStepWith6 = false;
		}

		if(playerObject.has(STAY_OUT)){
			playerData.stayOut = playerObject.getInt(STAY_OUT);
		}else {
			playerData.stayOut = 0;
		}

		return playerData;
	}

	/**
	 * pieceType, houseData and cardItemsData must be non-null because they are dereferenced here.
	 * pieceType is stored by enum name so that make can read it back with valueOf.
	 */
	public JSONObject getJsonObject() throws JSONException{
		JSONObject playerObject = new JSONObject();
		playerObject.put(CURRENT_FIELD, this.currentField);
		playerObject.put(IS_USER, this.isUser);
		if(name != null) playerObject.put(NAME, this.name);
		playerObject.put(HOUSE_PAY_REMAINING_AMOUNT, this.housePayRemainingAmount);
		playerObject.put(PIECE_TYPE, this.pieceType.name());
		playerObject.put(ACTIVE, this.active);
		playerObject.put(HOUSE_DATA, this.houseData.makeJsonObject());
		playerObject.put(CARD_ITEMS_DATA, this.cardItemsData.makeJsonObject());
		playerObject.put(CASH, this.cash);
		playerObject.put(STAY_OUT, this.stayOut);
		playerObject.put(CAN_STEP_WITH_6, this.canStepWith6);

		return playerObject;
	}

	/**
	 * playersSize receives the last player index from GameData.apply, and views are looked up at
	 * playerIndex - 1. For example, with 3 players, an AutoPlayer at playerIndex 2 asks for view 1
	 * with playersSize 2.
	 */
	public Player createPlayer(GameManager gameManager, GraphicsManager graphicsManager, GameBoard gameBoard, final int playerIndex, final int playersSize){
		Player player;
		// The user's name comes from the activity, so any name stored for a user player is
		// ignored.
		if(this.isUser){
			player = new UserPlayer(gameManager.getActivity().getUsername(),
					this.pieceType, gameManager.getActivity(), gameManager, gameManager);
		} else {
			player = new AutoPlayer(this.name, this.pieceType, gameManager,
					graphicsManager.getAutoplayerView(playerIndex - 1, playersSize),
					Player.getPlayersAlign(playersSize, playerIndex - 1));
		}
		// Saved state is copied onto the new player before it is placed on its field and its views
		// are updated for that field.
		player.setCash(this.cash);
		player.setHouseData(this.houseData);
		player.setCardItemsData(this.cardItemsData);
		player.setPartPayedHouseRemainingAmount(this.housePayRemainingAmount);
		player.setActive(this.active);
		player.setCanStepWith6Only(this.canStepWith6);
		player.setStayOut(this.stayOut);
		gameBoard.addPlayerToField(player, this.currentField);
		player.applyToViews(this.currentField);
		return player;
	}

	/**
	 * Unlike createPlayer, this uses the saved name for every player, sets the user flag
	 * afterwards with setUserNow, and makes no applyToViews call.
	 */
	public BoardGamePlayer createBoardGamePlayer(BoardGameManager boardGameManager, GameBoard gameBoard){
		BoardGamePlayer boardGamePlayer = new BoardGamePlayer(boardGameManager.getActivity(),
				this.name, this.pieceType, boardGameManager);
		boardGamePlayer.setUserNow(this.isUser);
		boardGamePlayer.setCash(this.cash);
		boardGamePlayer.setHouseData(this.houseData);
		boardGamePlayer.setCardItemsData(this.cardItemsData);
		boardGamePlayer.setPartPayedHouseRemainingAmount(this.housePayRemainingAmount);
		boardGamePlayer.setActive(this.active);
		boardGamePlayer.setCanStepWith6Only(this.canStepWith6);
		boardGamePlayer.setStayOut(this.stayOut);
		gameBoard.addPlayerToField(boardGamePlayer, this.currentField);
		return boardGamePlayer;
	}
}
