/*
 * Snapshots a board game's turn state and each player's data so it can be stored in
 * SharedPreferences as JSON and rebuilt later. The public constructor reads from a
 * BoardGameManager, the player list and the board. createJsonString and createFromJsonString
 * convert to and from a JSON object with short keys. apply pushes the stored turn state back into
 * a manager and appends a recreated player for each entry. save and load wrap this round trip
 * under one fixed preferences key.
 */
package miridex.gazdalkodjunk.data;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import miridex.gazdalkodjunk.board_game.BoardGameManager;
import miridex.gazdalkodjunk.board_game.BoardGamePlayer;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardGameData {

	/**
	 * Short JSON keys. Renaming one makes earlier saved strings unreadable, because the matching
	 * getBoolean or getInt call throws when the key is absent.
	 */
	public static final String IN_GAME = "ig";
	public static final String STARTER_PLAYER_NUM = "spn";
	public static final String CURRENT_PLAYER_NUM = "cpn";
	public static final String PLAYERS_DATA = "pd";

	/**
	 * One entry per player, in the order of the player list given to the constructor.
	 */
	PlayerData[] data;

	int currentPlayerNum;
	int starterPlayerNum;
	boolean inGame;

	/**
	 * Used only by createFromJsonString, which fills the fields directly.
	 */
	private BoardGameData (){}

	public BoardGameData(BoardGameManager boardGameManager, ArrayList<BoardGamePlayer> players, GameBoard gameBoard){
		data = new PlayerData[players.size()];

		for(BoardGamePlayer player: players){
			// indexOf returns the first matching position, so each player is stored at its list
			// slot; equal duplicate entries would share one slot.
			this.data[players.indexOf(player)] = PlayerData.makeFromBoardPlayer(player, gameBoard.getCurrentFieldNumOfPlayer(player));
		}

		currentPlayerNum = boardGameManager.getCurrentPlayerNum();
		starterPlayerNum = boardGameManager.getStarterPlayerNum();
		inGame = boardGameManager.isInGame();
	}

	public int getPlayersCount() {
		return data.length;
	}

	/**
	 * players is appended to, not cleared. An empty list therefore ends up holding exactly
	 * getPlayersCount() players, in saved order.
	 */
	public void apply(BoardGameManager boardGameManager, ArrayList<BoardGamePlayer> players, GameBoard gameBoard){
		boardGameManager.setStarterPlayerNum(this.starterPlayerNum);
		boardGameManager.setCurrentPlayerNum(this.currentPlayerNum);
		boardGameManager.setInGame(this.inGame);

		for (PlayerData playerData : this.data) {
			players.add(playerData.createBoardGamePlayer(boardGameManager, gameBoard));
		}
	}

	/**
	 * Returns "" instead of throwing on a JSONException; createFromJsonString treats "" as no
	 * saved game and returns null.
	 */
	public String createJsonString(){
		try {
			JSONObject json = new JSONObject();
			json.put(IN_GAME, this.inGame);
			json.put(STARTER_PLAYER_NUM, this.starterPlayerNum);
			json.put(CURRENT_PLAYER_NUM, this.currentPlayerNum);

			JSONArray playersJson = new JSONArray();
			for(PlayerData playerData: this.data){
				playersJson.put(playerData.getJsonObject());
			}
			json.put(PLAYERS_DATA, playersJson);

			return json.toString();
		} catch (JSONException e) {
			Log.d("DEBUG", "JSON exception:" + e.getMessage());
		}
		return "";
	}

	/**
	 * Returns null for null or empty input, and for any missing key or wrong type, since every
	 * JSONException is caught and logged.
	 */
	public static BoardGameData createFromJsonString(String jsonString){
		try {
			if(jsonString == null || jsonString.equals("")) return null;

			JSONObject json = new JSONObject(jsonString);

			BoardGameData boardGameData = new BoardGameData();
			boardGameData.inGame = json.getBoolean(IN_GAME);
			boardGameData.starterPlayerNum = json.getInt(STARTER_PLAYER_NUM);
			boardGameData.currentPlayerNum = json.getInt(CURRENT_PLAYER_NUM);

			JSONArray playersJson = json.getJSONArray(PLAYERS_DATA);
			int playersSize = playersJson.length();
			Log.d("DEBUG", "Player count : " + playersSize);
			boardGameData.data = new PlayerData[playersSize];
			for (int i = 0; i < playersSize; i++) {
				JSONObject playerObject = playersJson.getJSONObject(i);
				boardGameData.data[i] = PlayerData.make(playerObject);
			}

			return boardGameData;
		} catch (JSONException e) {
			Log.e("DEBUG", "JSONException " +  e.getMessage());
		}
		return null;
	}

	/**
	 * commit() writes synchronously on the calling thread, unlike GameData.save, which hands the
	 * write to a background task.
	 */
	public void save(SharedPreferences preferences){
		preferences.edit().putString("saved_board_game", this.createJsonString()).commit();
	}

	public static BoardGameData load(SharedPreferences preferences){
		// The "" default makes a missing save come back as null from createFromJsonString.
		String jsonString = preferences.getString("saved_board_game", "");
		return BoardGameData.createFromJsonString(jsonString);
	}

}
