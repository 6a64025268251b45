package miridex.gazdalkodjunk.online;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;

/**
 * The players of an online game: players in turn order (the same on every client) and the
 * opponents in seat order as seen by this client.
 */
public class OnlineGameData {
    ArrayList<OnlinePlayer> players;
    ArrayList<OnlinePlayer> autoplayersOrdered;

    public OnlineGameData() {
        players = new ArrayList<>();
        autoplayersOrdered = new ArrayList<>();
    }

    /**
     * Sorted by id, which every client sees alike, so the turn order does not depend on the user.
     */
    public void orderPlayers() {
        Collections.sort(players, new Comparator<OnlinePlayer>() {
            @Override
            public int compare(OnlinePlayer p1, OnlinePlayer p2) {
                return p1.id.compareTo(p2.id);
            }
        });
    }

    /**
     * The opponents in the turn order that follows the user, so the next player sits left, then top,
     * then right, as in the single game.
     */
    public void makeAutoplayersOrderedList(String userId) {
        autoplayersOrdered.clear();
        int userIndex = -1;
        for (int i = 0; i < players.size(); i++)
            if (players.get(i).id.equals(userId))
                userIndex = i;
        for (int k = 1; k <= players.size(); k++) {
            OnlinePlayer player = players.get((userIndex + k) % players.size());
            if (!player.id.equals(userId))
                autoplayersOrdered.add(player);
        }
    }

    public void setPieceTypeOfPlayer(String id, Integer type) {
        for (OnlinePlayer player : players)
            if (player.id.equals(id) && type != null)
                player.pieceType = type;
    }

    public static class OnlinePlayer {
        String id;
        String name;
        int pieceType;

        /**
         * The value stored under players/<id> is the player's username.
         */
        public OnlinePlayer(String playerName, String playerId) {
            this.name = playerName == null ? "" : playerName;
            this.id = playerId;
        }

        /**
         * An index into PieceType.values(); an unknown stored value gives the first type.
         */
        public int getPieceType() {
            return pieceType >= 0 && pieceType < GameBoardField.PieceType.values().length ? pieceType : 0;
        }
    }
}
