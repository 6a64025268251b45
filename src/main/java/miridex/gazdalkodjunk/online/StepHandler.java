/*
 * Relays game moves between online players through a Firebase Realtime Database: each local move
 * is appended as a text record under steps_v2/<own user id>, and a child listener on every other
 * player's node turns their records back into calls on the OnlineGameManager. A record is the
 * step's enum ordinal, optionally followed by a colon and one integer parameter. Incoming records
 * are validated and dropped when malformed or out of range. They are then checked against whose
 * turn it is, recorded by key in parsedIds and dispatched. setGameManager must be called before
 * any record is parsed, and removeListeners detaches the opponent listeners.
 */
package miridex.gazdalkodjunk.online;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import miridex.gazdalkodjunk.game_elements.graphic_elements.House;

public class StepHandler implements IStepHandler {

    /**
     * Root child under the game reference holding one node of step records per user id; writing,
     * listening and detaching all build their paths from it.
     */
    public static final String STEPS_V2 = "steps_v2";

    /**
     * Listens to one opponent's step node; its id is passed to parseStep as the sender and used
     * again by removeListeners to find the node to detach from.
     */
    private class PlayerEventsListener implements ChildEventListener {

        String playerId;

        public PlayerEventsListener(String id) {
            playerId = id;
        }

        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            // Firebase reports every existing child once when the listener is attached and each
            // new push afterwards, so already stored steps are replayed through this same path.
            parseStep(snapshot, playerId);
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            // Ignore changes to steps that were already parsed.
            if (!parsedIds.contains(snapshot.getKey())) {
                // A key is recorded only after validation and the turn check, so a record that was
                // rejected earlier gets another try here when its value changes.
                parseStep(snapshot, playerId);
            }
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {
        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    }

    /**
     * Separates the step ordinal from its parameter; parseStep reads only the first two fields of
     * the split.
     */
    public static final String DELIMITER = ":";

    OnlineGameManager gameManager;
    DatabaseReference reference;
    /**
     * When true, LUCKY_CARD_DRAWN records are not sent; receiving is unaffected.
     */
    boolean oldVersion;
    String userId;

    DatabaseReference mySteps;
    /**
     * Keys of records that were accepted and dispatched, read by onChildChanged and emptied by
     * onRestart.
     */
    CopyOnWriteArraySet<String> parsedIds;
    ArrayList<PlayerEventsListener> eventListeners;

    public StepHandler(String userId, DatabaseReference reference, ArrayList<OnlineGameData.OnlinePlayer> players) {
        this.userId = userId;
        this.reference = reference;
        this.oldVersion = false;

        // The loop below skips userId, so this node is only written to and local moves never come
        // back through parseStep.
        mySteps = reference.child(STEPS_V2).child(userId);
        parsedIds = new CopyOnWriteArraySet<>();
        eventListeners = new ArrayList<>();
        for (OnlineGameData.OnlinePlayer player : players) {
            String id = player.id;
            if (!id.equals(userId)) {
                PlayerEventsListener listener = new PlayerEventsListener(id);
                reference.child(STEPS_V2).child(id).addChildEventListener(listener);
                eventListeners.add(listener);
            }
        }
    }

    public void onRestart() {
        // Forgetting accepted keys lets onChildChanged parse any record again if it changes after
        // a restart.
        parsedIds.clear();
    }

    public void setOldVersion(boolean oldVersion) {
        this.oldVersion = oldVersion;
    }

    public void setGameManager(OnlineGameManager gm) {
        this.gameManager = gm;
    }

    /**
     * Uses the same node path as the constructor, which removeEventListener needs to find each
     * listener.
     */
    public void removeListeners() {
        for (PlayerEventsListener listener : eventListeners) {
            reference.child(STEPS_V2).child(listener.playerId).removeEventListener(listener);
        }
    }

    private void parseStep(DataSnapshot snapshot, String id) {
        // A missing value gives null and is ignored.
        String stepText = snapshot.getValue(String.class);
        if (stepText == null)
            return;

        // For the text "7:4", parts is ["7","4"]; an empty string yields [""], whose parse fails
        // below, so parts[0] always exists.
        String[] parts = stepText.split(DELIMITER);
        OnlineConnectionConstants.GameStep[] steps = OnlineConnectionConstants.GameStep.values();
        int stepIndex;
        try {
            stepIndex = Integer.parseInt(parts[0]);
        } catch (NumberFormatException e) {
            return;
        }
        // The first field indexes GameStep.values(), so sender and receiver need the same enum
        // order.
        if (stepIndex < 0 || stepIndex >= steps.length)
            return;
        OnlineConnectionConstants.GameStep step = steps[stepIndex];

        // Steps without a parameter ignore any second field and keep value 0.
        String param = parts.length >  1? parts[1] : null;
        int value = 0;
        if (requiresParam(step)) {
            if (param == null)
                return;
            try {
                value = Integer.parseInt(param);
            } catch (NumberFormatException e) {
                return;
            }
            // The switch indexes House.Place.values() with these values, so for example a value
            // equal to the number of places is dropped here instead of being dispatched.
            if ((step == OnlineConnectionConstants.GameStep.BUY_ITEM || step == OnlineConnectionConstants.GameStep.BORROW_ITEM)
                    && (value < 0 || value >= House.Place.values().length))
                return;
        }
        // If wanted player is not the current player. Otherwise no check needed.
        if (!id.equals(gameManager.getCurrentPlayerId())) {
            // Skip next player messages from players who are not the current one.
            if (step == OnlineConnectionConstants.GameStep.NEXT_PLAYER)
                return;

            // Otherwise the sender becomes the current player if the game manager accepts it; a
            // refusal drops the step without recording its key.
            if (!gameManager.setCurrentPlayer(id))
                return;

            Log.d("DEBUG", step.name() + " " + id);
        }

        // Remember the step so that later changes to it are ignored.
        // Recorded before dispatch; only onChildChanged reads this set.
        parsedIds.add(snapshot.getKey());
        // NEXT_PLAYER goes straight to the game manager; every other case goes through a one-line
        // onOpponent method below.
        switch (step) {
            case SHUFFLE: onOpponentThrowDice(value); break;
            case LUCKY_CARD_APPLY: onOpponentGotLuckyCard(value); break;
            case LUCKY_CARD_DRAWN: onOpponentDrawLuckyCard(value); break;
            case BUY_CSEB: onOpponentBoughtCseb(); break;
            case BUY_HOUSE_INSURANCE: onOpponentBoughtHouseInsurance(); break;
            case BUY_BOOKV: onOpponentBoughtBookvoucher(); break;
            case BUY_ITEM: onOpponentBoughtItem(House.Place.values()[value]); break;
            case BORROW_ITEM: onOpponentBorrowedItem(House.Place.values()[value]); break;
            case PAY_PART: onOpponentPayedPart(value); break;
            case BUY_HOUSE_FULL_PRICE: onOpponentBoughtHouseFullPrice(); break;
            case BUY_HOUSE_WITH_LOAN: onOpponentBoughtHouseWithLoan(value); break;
            case NEXT_PLAYER: gameManager.onNextPlayerMessageArrived(); break;
            case START_SHUFFLE: onOpponentStartedShuffle(); break;
            case WON: onOpponentWon(); break;
            case MONEY_END_EXIT:onOpponentLostAllMoney(); break;
        }
    }

    /**
     * Exactly these seven steps are sent with an appended parameter by the onPlayer methods;
     * parseStep drops a record for any of them whose field is absent or not a number.
     */
    private static boolean requiresParam(OnlineConnectionConstants.GameStep step) {
        switch (step) {
            case SHUFFLE:
            case LUCKY_CARD_APPLY:
            case LUCKY_CARD_DRAWN:
            case BUY_ITEM:
            case BORROW_ITEM:
            case PAY_PART:
            case BUY_HOUSE_WITH_LOAN:
                return true;
            default:
                return false;
        }
    }

    /**
     * push() adds a child under a new, time-ordered unique key, so records never overwrite each
     * other and opponents receive them as added children in order.
     */
    private void createNewStep(String stepText) {
        mySteps.push().setValue(stepText);
    }

    @Override
    public void onPlayerThrowDice(int diceSteps) {
        createNewStep(OnlineConnectionConstants.GameStep.SHUFFLE.getOrdinalAsString() + DELIMITER + diceSteps);
    }

    @Override
    public void onPlayerGotLuckyCard(int cardNum) {
        createNewStep(OnlineConnectionConstants.GameStep.LUCKY_CARD_APPLY.getOrdinalAsString() + DELIMITER + cardNum);
    }

    @Override
    public void onPlayerBoughtCseb() {
        createNewStep(OnlineConnectionConstants.GameStep.BUY_CSEB.getOrdinalAsString());
    }

    @Override
    public void onPlayerBoughtHouseInsurance() {
        createNewStep(OnlineConnectionConstants.GameStep.BUY_HOUSE_INSURANCE.getOrdinalAsString());
    }

    @Override
    public void onPlayerBoughtBookvoucher() {
        createNewStep(OnlineConnectionConstants.GameStep.BUY_BOOKV.getOrdinalAsString());
    }

    @Override
    public void onPlayerBoughtItem(House.Place place) {
        // Sends the place's ordinal, which the receiver range-checks and maps back through
        // House.Place.values().
        createNewStep(OnlineConnectionConstants.GameStep.BUY_ITEM.getOrdinalAsString() + DELIMITER + place.ordinal());
    }

    @Override
    public void onPlayerBorrowedItem(House.Place place) {
        createNewStep(OnlineConnectionConstants.GameStep.BORROW_ITEM.getOrdinalAsString() + DELIMITER + place.ordinal());
    }

    @Override
    public void onPlayerPayedPart(int money) {
        createNewStep(OnlineConnectionConstants.GameStep.PAY_PART.getOrdinalAsString() + DELIMITER + money);
    }

    @Override
    public void onPlayerBoughtHouseFullPrice() {
        createNewStep(OnlineConnectionConstants.GameStep.BUY_HOUSE_FULL_PRICE.getOrdinalAsString());
    }

    @Override
    public void onPlayerBoughtHouseWithLoan(int money) {
        createNewStep(OnlineConnectionConstants.GameStep.BUY_HOUSE_WITH_LOAN.getOrdinalAsString() + DELIMITER + money);
    }

    @Override
    public void onPlayerReadyWithRound() {
        // Ends the local turn; receivers ignore it unless the sender is already their current
        // player.
        createNewStep(OnlineConnectionConstants.GameStep.NEXT_PLAYER.getOrdinalAsString());
    }

    @Override
    public void onPlayerStartedShuffle() {
        createNewStep(OnlineConnectionConstants.GameStep.START_SHUFFLE.getOrdinalAsString());
    }

    @Override
    public void onPlayerWon() {
        createNewStep(OnlineConnectionConstants.GameStep.WON.getOrdinalAsString());
    }

    @Override
    public void onPlayerLostAllMoney() {
        createNewStep(OnlineConnectionConstants.GameStep.MONEY_END_EXIT.getOrdinalAsString());
    }

    @Override
    public void onPlayerDrawLuckyCard(int cardNum) {
        // With oldVersion set the draw is not announced at all.
        if (!oldVersion)
            createNewStep(OnlineConnectionConstants.GameStep.LUCKY_CARD_DRAWN.getOrdinalAsString() + DELIMITER + cardNum);
    }

    /**
     * These are the dispatch targets of parseStep and run only after a record has passed
     * validation and the turn check.
     */
    public void onOpponentThrowDice(int steps) {
        gameManager.onOpponentThrowDice(steps);
    }

    public void onOpponentGotLuckyCard(int cardNum) {
        gameManager.onOpponentGotLuckyCard(cardNum);
    }

    public void onOpponentDrawLuckyCard(int cardNum) {
        gameManager.onOpponentDrawLuckyCard(cardNum);
    }

    public void onOpponentBoughtCseb() {
        gameManager.onCsebBought();
    }

    public void onOpponentBoughtHouseInsurance() {
        gameManager.onLakbiztBought();
    }

    public void onOpponentBoughtBookvoucher() {
        gameManager.onBookvoucherBought();
    }

    public void onOpponentBoughtItem(House.Place place) {
        gameManager.onItemBought(place);
    }

    public void onOpponentBorrowedItem(House.Place place) {
        gameManager.onItemBorrowed(place);
    }

    public void onOpponentPayedPart(int money) {
        gameManager.onOpponentPaysPart(money);
    }

    public void onOpponentBoughtHouseFullPrice() {
        gameManager.onHouseBoughtAtFullPrice();
    }

    /**
     * A loan purchase reaches the game manager as a house build started with the received amount.
     */
    public void onOpponentBoughtHouseWithLoan(int money) {
        gameManager.onHouseBuildStarted(money);
    }

    public void onOpponentWon() { gameManager.onOpponentWon(); }

    public void onOpponentLostAllMoney() { gameManager.onOpponentIsOutOfMoney(); }

    public void onOpponentStartedShuffle() { gameManager.onOpponentStartShuffle(); }
}
