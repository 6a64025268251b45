/*
 * Collects the key strings that name database nodes for rooms and players, so readers and writers
 * such as PlayerCleaner and RoomCleaner agree on paths. Changing a value points the app at a
 * different node, and data under the old key is no longer read.
 */
package miridex.gazdalkodjunk.waiting_rooms.util;

/**
 * Contains database keys used accross the waiting room package.
 */
public class WaitingRoomConstants {

    // Room types
    public static final String WAITING_ROOMS = "waiting_rooms_v7";
    public static final String PRIVATE_WAITING_ROOMS = "waiting_rooms_private_v7";
    public static final String HIDDEN_WAITING_ROOMS = "waiting_rooms_hidden_v7";

    // Player keys
    public static final String PLAYERS_ONLINE = "players_online_v4_test";
    public static final String FRIENDED_BY = "friended_by";
    public static final String TIMES_FRIENDED = "times_friended";
    public static final String BLOCKED_BY = "blocked_by";
    public static final String TIMES_BLOCKED = "times_blocked";
    public static final String INVITATIONS = "invitations";
    public static final String INVITATIONS_HIDDEN = "invitations_hidden";
    /**
     * RoomCleaner treats a room without this child as empty and deletes it.
     */
    public static final String PLAYERS = "players";
    public static final String ACTIVE = "active";
    public static final String FRIENDS = "friends";
    public static final String REQUESTS = "requests";
    public static final String BLOCKED = "blocked";
    public static final String WAITING_ROOM_ID = "waiting_room_id";
    public static final String GAMES_PLAYED = "games_played";
    public static final String COUNT = "count";

    // Room keys
    public static final String ROOM_TYPE = "room_type";
    /**
     * Both cleaners read this child as a Long of epoch milliseconds and compare it with
     * System.currentTimeMillis(), treating anything over an hour old as stale.
     */
    public static final String ROOM_TIMESTAMP = "timestamp";
    public static final String ROOM_ID = "room_id";

}
