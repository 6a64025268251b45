/*
 * Holds one waiting-room player's profile as a mutable record, with public fields and setters that
 * each overwrite one field. The constructor starts the player ONLINE with emoji 0 and both rules
 * off. It sets the three counters and startingMoneyAmount to -1, so a value still at -1 was never
 * given by a setter or by set().
 */
package miridex.gazdalkodjunk.waiting_rooms.players;

public class WaitingRoomPlayer {
    public String name;
    public String id;
    public OnlinePlayerView.State state;
    public int chosenEmoji;

    public int playedGames;
    public int blockCount;
    public int friendCount;

    public boolean throwAgainAfter6;
    public boolean buyHouseOnSpecialFields;
    public int startingMoneyAmount;

    public WaitingRoomPlayer(String name, String id) {
        this.name = name;
        this.id = id;
        this.state = OnlinePlayerView.State.ONLINE;
        this.chosenEmoji = 0;
        // Chained assignment: all three counters get -1.
        this.playedGames = this.blockCount = this.friendCount = -1;
        this.throwAgainAfter6 = false;
        this.buyHouseOnSpecialFields = false;
        this.startingMoneyAmount = -1;
    }

    /**
     * Copies every field one by one, so toSet must not be null. Any new field must be added here
     * too, or copying will silently drop it.
     */
    public void set(WaitingRoomPlayer toSet) {
        name = toSet.name;
        id = toSet.id;
        state = toSet.state;
        chosenEmoji = toSet.chosenEmoji;
        playedGames = toSet.playedGames;
        blockCount = toSet.blockCount;
        friendCount = toSet.friendCount;
        throwAgainAfter6 = toSet.throwAgainAfter6;
        buyHouseOnSpecialFields = toSet.buyHouseOnSpecialFields;
        startingMoneyAmount = toSet.startingMoneyAmount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public void setState(OnlinePlayerView.State state) {
        this.state = state;
    }

    public void setChosenEmoji(int chosenEmoji) {
                this.chosenEmoji = chosenEmoji;
    }

    public void setPlayedGames(int games) {
        this.playedGames = games;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public void setThrowAgainAfter6(boolean throwAgainAfter6) {
        this.throwAgainAfter6 = throwAgainAfter6;
    }

    public void setBuyHouseOnSpecialFields(boolean buyHouseOnSpecialFields) {
        this.buyHouseOnSpecialFields = buyHouseOnSpecialFields;
    }

    public void setStartingMoneyAmount(int startingMoneyAmount) {
        this.startingMoneyAmount = startingMoneyAmount;
    }
}
