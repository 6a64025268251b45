/*
 * Client-side model of one waiting room as shown in the list: its id, its seat count, its type,
 * the players known so far, and whether the current user is inside. OnlineRoomManager builds one
 * for each room the user creates and sets userInRoom directly.
 */
package miridex.gazdalkodjunk.waiting_rooms.rooms;

import java.util.ArrayList;

import miridex.gazdalkodjunk.waiting_rooms.players.WaitingRoomPlayer;
import miridex.gazdalkodjunk.waiting_rooms.rooms.OnlineRoomManager.RoomType;

public class Room {

    ArrayList<WaitingRoomPlayer> players;
    String roomId;
    /**
     * Total seats, including the owner, matching the "count" value that createWaitingRoom writes.
     */
    int count;
    RoomType roomType;
    boolean userInRoom;

    public Room(String roomId, int count, RoomType roomType) {
        players = new ArrayList<>();
        this.roomId = roomId;
        this.count = count;
        this.roomType = roomType;
        userInRoom = false;
    }

    public RoomType getRoomType() {
        return roomType;
    }

    public boolean isUserInRoom() {
        return userInRoom;
    }

    public void addPlayer(WaitingRoomPlayer player) {
        players.add(player);
    }

    public ArrayList<WaitingRoomPlayer> getPlayers() {
        return players;
    }
}
