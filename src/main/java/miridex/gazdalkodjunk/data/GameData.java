/*
 * Captures a single-player or online game's state (turn numbers, the in-game flag, the lucky card
 * pack and each player's PlayerData) and converts it to and from JSON kept in SharedPreferences.
 * One constructor reads from a GameManager, including its card pack. The other reads from an
 * OnlineGameManager, leaves the pack null and forces inGame to true. apply restores the turn state
 * into a GameManager and appends recreated players. save serialises on an AsyncTask, while load
 * reads synchronously from the key chosen by Settings.
 */
package miridex.gazdalkodjunk.data;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import miridex.gazdalkodjunk.game_elements.game_items.LuckyCardPack;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoard;
import miridex.gazdalkodjunk.online.OnlineGameManager;
import miridex.gazdalkodjunk.settings.Settings;
import miridex.gazdalkodjunk.single.GameManager;
import miridex.gazdalkodjunk.single.GraphicsManager;
import miridex.gazdalkodjunk.single.Player;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameData {

	PlayerData[] data;

	int currentPlayerNum;
	int starterPlayerNum;
	int remainingSteps;
	boolean inGame;
	/**
	 * Null when built from an online game, or when loaded without settings or without the "lcp"
	 * key. In that case the pack is neither written to JSON nor applied.
	 */
	LuckyCardPack luckyCardPack;

	public static final String IN_GAME = "ig";
	public static final String STARTER_PLAYER_NUM = "spn";
	public static final String CURRENT_PLAYER_NUM = "cpn";
	public static final String PLAYERS_DATA = "pd";
	public static final String REMAINING_STEPS = "rs";
	public static final String LUCKY_CARD_PACK = "lcp";

	private GameData (){}

	public GameData(GameManager gameManager, ArrayList<Player> players, GameBoard gameBoard){
		data = new PlayerData[players.size()];

		for(Player player: players){
            // Each player goes to the slot indexOf reports, so equal duplicate entries would share
            // one slot.
            this.data[players.indexOf(player)] = PlayerData.make(player, gameBoard.getCurrentFieldNumOfPlayer(player));
		}

		this.luckyCardPack = gameManager.getLuckyCardPack();
		currentPlayerNum = gameManager.getCurrentPlayerNum();
		starterPlayerNum = gameManager.getStarterPlayerNum();
		inGame = gameManager.isInGame();
	}

	public GameData(OnlineGameManager onlineGameManager, ArrayList<Player> players, GameBoard gameBoard){
		data = new PlayerData[players.size()];

		for(Player player: players){
			this.data[players.indexOf(player)] = PlayerData.make(player, gameBoard.getCurrentFieldNumOfPlayer(player));
		}

		currentPlayerNum = onlineGameManager.getCurrentPlayerNum();
		starterPlayerNum = onlineGameManager.getStarterPlayerNum();
		// An online snapshot is always marked as in game, whatever state the manager is in.
		inGame = true;
	}

	public void apply(GameManager gameManager, GraphicsManager graphicsManager, GameBoard gameBoard, ArrayList<Player> players){
		gameManager.setStarterPlayerNum(this.starterPlayerNum);
		gameManager.setCurrentPlayerNum(this.currentPlayerNum);
		gameManager.setInGame(this.inGame);

		// Skipping a null pack leaves the manager's current pack in place.
		if(luckyCardPack != null){
			gameManager.setLuckyCardPack(this.luckyCardPack);
		}

		// The last index, not the count, is passed on as playersSize; with 3 players, createPlayer
		// receives 2.
		int lastPlayerIndex = this.data.length-1;
		for(int i=0;i<this.data.length;i++){
			players.add(this.data[i].createPlayer(gameManager, graphicsManager, gameBoard, i, lastPlayerIndex));
		}
	}

	public String createJsonString(){
		try {
			JSONObject json = new JSONObject();
			json.put(IN_GAME, this.inGame);
			json.put(STARTER_PLAYER_NUM, this.starterPlayerNum);
			json.put(CURRENT_PLAYER_NUM, this.currentPlayerNum);

			// The key is left out entirely when there is no pack, and createFromJsonString detects
			// this with has().
			if (this.luckyCardPack != null) {
				json.put(LUCKY_CARD_PACK, this.luckyCardPack.getAsArray());
			}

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

	public static GameData createFromJsonString(String jsonString, Settings settings){
		try {
			// createJsonString returns "" on failure, and load gets "" when nothing is saved, so
			// both cases come back as null.
			if(jsonString == null || jsonString.equals("")) return null;

			JSONObject json = new JSONObject(jsonString);

			GameData gameData = new GameData();
			gameData.inGame = json.getBoolean(IN_GAME);
			gameData.starterPlayerNum = json.getInt(STARTER_PLAYER_NUM);
			gameData.currentPlayerNum = json.getInt(CURRENT_PLAYER_NUM);

			// The pack can only be rebuilt with settings, because makePackFromArray needs the
			// noNegativeLuckyCards flag. With null settings, a stored pack is ignored.
			if(settings != null && json.has(LUCKY_CARD_PACK)){
				gameData.luckyCardPack = LuckyCardPack.makePackFromArray(
						json.getJSONArray(LUCKY_CARD_PACK), settings.noNegativeLuckyCards);
			}

			JSONArray playersJson = json.getJSONArray(PLAYERS_DATA);
			int playersSize = playersJson.length();
			gameData.data = new PlayerData[playersSize];
			for (int i = 0; i < playersSize; i++) {
				JSONObject playerObject = playersJson.getJSONObject(i);
				gameData.data[i] = PlayerData.make(playerObject);
			}

			return gameData;
		} catch (JSONException e) {
			Log.e("DEBUG", "JSONException " +  e.getMessage());
		}
		return null;
	}

	public void save(SharedPreferences preferences, String saveNameString){
		// Returns at once. The JSON is built later on a background thread, so it reflects this
		// object's state when the task runs, not when save was called.
		new SaveTask(preferences, saveNameString, this).execute();
	}

	/**
	 * Reads the key given by settings.getSaveStringName(); save must be passed the same name for a
	 * saved game to be found here.
	 */
	public static GameData load(SharedPreferences preferences, Settings settings){
		String jsonString = preferences.getString(settings.getSaveStringName(), "");
		return GameData.createFromJsonString(jsonString, settings);
	}

	/**
	 * Static nested class, so the task holds no outer instance, only the GameData passed in.
	 */
	static class SaveTask extends AsyncTask<Void, Void, Void>{

		SharedPreferences preferences;
		String name;
		GameData gameData;

		public SaveTask(SharedPreferences preferences, String saveNameString, GameData gameData){
			this.preferences = preferences;
			this.name = saveNameString;
			this.gameData = gameData;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			String data = gameData.createJsonString();
			// apply() queues the disk write asynchronously, even though this task already runs off
			// the main thread.
			preferences.edit().putString(this.name, data).apply();
			return null;
		}
	}

}
