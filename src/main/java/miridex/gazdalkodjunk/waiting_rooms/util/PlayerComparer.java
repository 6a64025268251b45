package miridex.gazdalkodjunk.waiting_rooms.util;

import java.util.Comparator;

import miridex.gazdalkodjunk.waiting_rooms.players.WaitingRoomPlayer;

/**
 * A simple comparator used for sorting players used in a waiting room.
 */
public class PlayerComparer implements Comparator<WaitingRoomPlayer> {
    /**
     * Sorts by state in enum declaration order, then by name (case-sensitive) within a state.
     */
    @Override
    public int compare(WaitingRoomPlayer o1, WaitingRoomPlayer o2) {
        if (o1.state == o2.state) {
            return o1.name.compareTo(o2.name);
        } else {
            return o1.state.ordinal() - o2.state.ordinal();
        }
    }
}
