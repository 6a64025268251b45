/*
 * Drives the online lobby, WaitingRoomActivity, against the Firebase database, playing the other
 * side by writing the nodes that another device's lobby would write and reading results back
 * through TestDatabase.read. Every test first calls writeOtherPlayer so that "Bela" is listed
 * online under OTHER. Jobs 14 to 17 then call enterLobby, which builds the activity, waits for the
 * anonymous sign-in and records the uid that later paths are built from. Every database write is
 * followed by idle before any checks, so the activity's listeners can react first. The helpers at
 * the end open the new-room dialog, press buttons in a player row's menu and read the bottom
 * message.
 */
package miridex.gazdalkodjunk.waiting_rooms;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.online.OnlineActivity;
import miridex.gazdalkodjunk.waiting_rooms.players.OnlinePlayerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static miridex.gazdalkodjunk.TestDatabase.findText;
import static miridex.gazdalkodjunk.TestDatabase.idle;
import static miridex.gazdalkodjunk.TestDatabase.read;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 13-17, the online lobby. A second user ("Bela") is written into the in-memory database as another device's
 * lobby writes itself: its online player entry, its rooms, requests and answers to invitations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class LobbyTest {
    /**
     * The key that identifies the second user in every node it appears in: the online players,
     * users, room seats, requests and invitations.
     */
    static final String OTHER = "other-device";

    DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    ActivityController<WaitingRoomActivity> controller;
    WaitingRoomActivity activity;
    /**
     * Set once sign-in has finished. The user's own online entry, user node, private and hidden
     * rooms, and game rooms are all keyed by it.
     */
    String uid;

    @Before
    public void setUp() {
        // Stores the name "Anna", which the lobby writes as its own username and shows in its user
        // panel.
        RuntimeEnvironment.getApplication().getSharedPreferences("game_settings", 0).edit().putString("username", "Anna").commit();
    }

    @Test
    public void job13_enterTheLobby() {
        // A public room with a count of 3 and only Bela seated should be listed as a room for
        // three players with 3 - 1 = 2 free seats.
        writeOtherPlayer();
        HashMap<String, Object> room = new HashMap<>();
        room.put("count", 3);
        room.put("players/" + OTHER, "Bela");
        room.put("timestamp", System.currentTimeMillis());
        db.child("waiting_rooms_v7").child("room1").updateChildren(room);

        // Paused and resumed while the players still load: the same managers go on loading.
        FirebaseAuth.getInstance().signInAnonymously();
        idle(0);
        // The lifecycle is driven step by step so that the activity can be paused and resumed
        // before the players have loaded.
        controller = Robolectric.buildActivity(WaitingRoomActivity.class).create().start().resume();
        activity = controller.get();
        Object players = activity.playersManager;
        controller.pause().resume().visible();
        // The resume keeps the same players manager instead of creating a second one.
        assertSame(players, activity.playersManager);
        idle(2000);
        // After two seconds the lobby has written its own entry under the uid: username "Anna" and
        // active true among the online players, and the name under users.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        assertEquals(View.GONE, activity.findViewById(R.id.waitingLayoutWaitingRoomScreen).getVisibility());
        DataSnapshot own = read(db.child("players_online_v4_test").child(uid));
        assertEquals("Anna", own.child("username").getValue());
        assertEquals(true, own.child("active").getValue());
        assertEquals("Anna", read(db.child("users").child(uid).child("username")).getValue());
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.waitingRoomUserDataUsername)).getText().toString());
        assertNotNull(findText(activity.findViewById(R.id.otherPlayersLayout), "Bela"));
        // With Bela listed, the text about there being no online players is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.noOnlinePlayersText).getVisibility());
        View rooms = activity.findViewById(R.id.publicWaitingRoomsLayout);
        assertNotNull(findText(rooms, "SZOBA 3 JÁTÉKOSNAK"));
        assertNotNull(findText(rooms, "Bela"));
        assertNotNull(findText(rooms, "2 szabad hely!"));

        // An invitation replaces the open new-room dialog and stays the tracked dialog.
        activity.findViewById(R.id.openRoomButton).performClick();
        idle(500);
        // An invitation with the value false from OTHER arrives while the new-room dialog is open.
        db.child("users").child(uid).child("invitations").child(OTHER).setValue(false);
        idle(0);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bela meghívott, hogy csatlakozz a szobájába."));
        // The invitation dialog becomes activity.dialog, replacing the new-room dialog as the
        // dialog the activity tracks.
        assertSame(ShadowDialog.getLatestDialog(), activity.dialog);
    }

    @Test
    public void job14_createARoomThatOthersFillAndTheGameStarts() {
        // Three settings that must reach the game room under the uid: money 50000, throwing again
        // on, and piece type 4.
        RuntimeEnvironment.getApplication().getSharedPreferences("game_settings", 0).edit()
                .putInt("starting_money", 50000).putBoolean("can_throw_again", true).putInt("chosen_color", 4).commit();
        writeOtherPlayer();
        enterLobby();
        createRoom(R.id.threePlayers, false, false);
        DataSnapshot rooms = read(db.child("waiting_rooms_v7"));
        // Exactly one public room exists: the user's own room, with a count of 3 and the user
        // seated as "Anna". Its key is kept for the writes that follow.
        assertEquals(1, rooms.getChildrenCount());
        DataSnapshot room = rooms.getChildren().iterator().next();
        String roomId = room.getKey();
        assertEquals(3L, room.child("count").getValue());
        assertEquals("Anna", room.child("players").child(uid).getValue());
        assertNotNull(findText(activity.findViewById(R.id.publicWaitingRoomsLayout), "2 szabad hely!"));
        // While the user owns a room, the button for opening another one is disabled.
        assertFalse(activity.findViewById(R.id.openRoomButton).isEnabled());

        // Bela's lobby takes a seat (OnlineRoomManager.onUserConnectsPublicRoom, room not full yet).
        db.child("waiting_rooms_v7").child(roomId).child("players").child(OTHER).setValue("Bela");
        idle(0);
        View roomsView = activity.findViewById(R.id.publicWaitingRoomsLayout);
        assertNotNull(findText(roomsView, "Bela"));
        assertNotNull(findText(roomsView, "1 szabad hely!"));

        // A third player's lobby takes the last seat: it builds the game room under its own id (makeGameRoom), then
        // writes the room back with its seat and room_id (addGameRoomIdToPublicRoom).
        HashMap<String, Object> game = new HashMap<>();
        game.put("players/" + uid, "Anna");
        game.put("players/" + OTHER, "Bela");
        game.put("players/third", "Cili");
        game.put("waiting_room_id", roomId);
        game.put("room_type", 0);
        game.put("timestamp", System.currentTimeMillis());
        // The game room is written under the key "third" with all three seats, the waiting-room id
        // and room type 0.
        db.child("game_rooms_v2").child("third").updateChildren(game);
        HashMap<String, Object> update = new HashMap<>();
        update.put("players/third", "Cili");
        update.put("room_id", "third");
        // The room_id that appears in the waiting room makes the lobby start OnlineActivity with
        // that id as an extra.
        db.child("waiting_rooms_v7").child(roomId).updateChildren(update);
        idle(0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("third", started.getStringExtra("room_id"));
        DataSnapshot gameRoom = read(db.child("game_rooms_v2").child("third"));
        // Before starting the game, the lobby adds its own settings under the uid. The unset house
        // rule produces no node, and the user's online entry is removed.
        assertEquals(4L, gameRoom.child("piece_type").child(uid).getValue());
        assertEquals(50000L, gameRoom.child("starting_money").child(uid).getValue());
        assertEquals(true, gameRoom.child("can_throw_again").child(uid).getValue());
        assertFalse(gameRoom.child("buy_house_rule").exists());
        assertFalse(read(db.child("players_online_v4_test").child(uid)).exists());
    }

    @Test
    public void job15_connectRequestsToAPrivateRoom() {
        writeOtherPlayer();
        enterLobby();
        createRoom(R.id.twoPlayers, true, false);
        // A private room is stored under the owner's uid, not under a generated key.
        DatabaseReference room = db.child("waiting_rooms_private_v7").child(uid);
        assertEquals(2L, read(room.child("count")).getValue());

        // Bela's lobby asks to join (OnlineRoomManager.onTryToConnect); the owner declines.
        room.child("requests").child(OTHER).setValue("Bela");
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Csatlakozási kérelem!"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(read(room.child("requests")).exists());
        assertFalse(read(room.child("players").child(OTHER)).exists());

        // He asks again; accepted, he takes the last seat and the owner builds the game room.
        room.child("requests").child(OTHER).setValue("Bela");
        idle(0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(read(room.child("requests")).exists());
        assertEquals("Bela", read(room.child("players").child(OTHER)).getValue());
        DataSnapshot game = read(db.child("game_rooms_v2").child(uid));
        assertEquals("Anna", game.child("players").child(uid).getValue());
        assertEquals("Bela", game.child("players").child(OTHER).getValue());
        assertEquals(1L, game.child("room_type").getValue());
        assertEquals(uid, read(room.child("room_id")).getValue());
        assertEquals(uid, shadowOf(activity).getNextStartedActivity().getStringExtra("room_id"));
    }

    @Test
    public void job16_invitationsToAHiddenRoom() {
        writeOtherPlayer();
        enterLobby();
        // A hidden room lives under the hidden-rooms node keyed by the uid. Invitations to it go
        // to Bela's invitations_hidden node keyed by the uid.
        createRoom(R.id.twoPlayers, false, true);
        assertTrue(read(db.child("waiting_rooms_hidden_v7").child(uid).child("count")).exists());
        DatabaseReference invitation = db.child("users").child(OTHER).child("invitations_hidden").child(uid);
        View waiting = activity.findViewById(R.id.waitingLayoutWaitingRoomScreen);

        // Declined: Bela's lobby removes the invitation (ArrivedInvitationManager.onInvitationDeclined).
        invite();
        // Inviting writes false, meaning unanswered, and shows the waiting layout until an answer
        // arrives.
        assertEquals(false, read(invitation).getValue());
        assertEquals(View.VISIBLE, waiting.getVisibility());
        // Removing the invitation is how a decline appears: the waiting layout closes and the
        // declined message is shown.
        invitation.removeValue();
        idle(0);
        assertEquals(View.GONE, waiting.getVisibility());
        assertEquals("Meghívás elutasítva!", bottomMessage());
        idle(2500);

        // Withdrawn by a tap on the waiting screen.
        invite();
        // Tapping the waiting layout withdraws the invitation by deleting it.
        waiting.performClick();
        idle(0);
        assertFalse(read(invitation).exists());
        assertEquals(View.GONE, waiting.getVisibility());

        // Accepted: Bela's lobby marks it true and takes the seat (OnlineRoomManager.onInvitationAccepted).
        invite();
        // Acceptance is a true value plus Bela's seat. Both are written before idle, so the lobby
        // sees a full two-seat room and builds a game room of type 2.
        invitation.setValue(true);
        db.child("waiting_rooms_hidden_v7").child(uid).child("players").child(OTHER).setValue("Bela");
        idle(0);
        assertEquals("Meghívás elfogadva!", bottomMessage());
        assertNotNull(findText(waiting, "Indul a játék!"));
        assertEquals(2L, read(db.child("game_rooms_v2").child(uid).child("room_type")).getValue());
        assertEquals(uid, shadowOf(activity).getNextStartedActivity().getStringExtra("room_id"));
    }

    @Test
    public void job17_friendsBlocksProfileAndBackgroundNotifications() {
        writeOtherPlayer();
        enterLobby();
        DatabaseReference users = db.child("users");

        // Making Bela a friend writes his name into the user's friends and true into Bela's
        // friended_by. He then moves from the other-players list to the friends list.
        pressMenuButton(R.id.otherPlayersLayout, R.id.playerMenuFriendIcon);
        assertEquals("Bela", read(users.child(uid).child("friends").child(OTHER)).getValue());
        assertEquals(true, read(users.child(OTHER).child("friended_by").child(uid)).getValue());
        assertNotNull(findText(activity.findViewById(R.id.friendsLayout), "Bela"));
        assertNull(findText(activity.findViewById(R.id.otherPlayersLayout), "Bela"));
        // Blocking likewise writes both sides: blocked in the user's node and blocked_by in
        // Bela's.
        pressMenuButton(R.id.friendsLayout, R.id.playerMenuBlockIcon);
        assertEquals(true, read(users.child(uid).child("blocked").child(OTHER)).getValue());
        assertEquals(true, read(users.child(OTHER).child("blocked_by").child(uid)).getValue());
        // Bela's lobby marks the user as a friend too.
        users.child(uid).child("friended_by").child(OTHER).setValue(true);
        idle(0);
        assertEquals(1L, read(db.child("players_online_v4_test").child(uid).child("times_friended")).getValue());

        // The profile shows one entry in each of the three lists. Tapping Bela in the blocked list
        // and confirming removes the blocked node, and the count drops to 0.
        activity.findViewById(R.id.userData).performClick();
        idle(1000);
        View profile = activity.findViewById(R.id.userProfileDialog);
        assertEquals(View.VISIBLE, profile.getVisibility());
        assertNotNull(findText(profile, "SAJÁT PROFIL: Anna"));
        assertNotNull(findText(profile, "BARÁTNAK JELÖLT JÁTÉKOSOK (1)"));
        assertNotNull(findText(profile, "AKIK BARÁTNAK JELÖLTEK (1)"));
        assertNotNull(findText(profile, "LETILTOTT JÁTÉKOSOK (1)"));
        findText(activity.findViewById(R.id.blockedPlayersLayout), "Bela").performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(read(users.child(uid).child("blocked").child(OTHER)).exists());
        assertNotNull(findText(profile, "LETILTOTT JÁTÉKOSOK (0)"));
        activity.findViewById(R.id.closeUserProfileButton).performClick();
        idle(500);
        assertEquals(View.GONE, profile.getVisibility());

        // In the background, an invitation from Bela's private room comes as a notification.
        controller.pause();
        users.child(uid).child("invitations").child(OTHER).setValue(false);
        idle(0);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bela meghívott!", notification.extras.getString(Notification.EXTRA_TITLE));
        // Back in the lobby the user accepts it: the seat is taken in Bela's room.
        controller.resume();
        idle(1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(true, read(users.child(uid).child("invitations").child(OTHER)).getValue());
        assertEquals("Anna", read(db.child("waiting_rooms_private_v7").child(OTHER).child("players").child(uid)).getValue());
    }

    // ---------------------------------------------------------------------------------------------------------------

    void createRoom(int playerCount, boolean privateRoom, boolean hidden) {
        // Opens the new-room dialog, picks the player-count option by id, and clicks the private
        // and hidden checkboxes once each when asked.
        activity.findViewById(R.id.openRoomButton).performClick();
        idle(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(playerCount).performClick();
        if (privateRoom) dialog.findViewById(R.id.privateRoomCheckBox).performClick();
        if (hidden) dialog.findViewById(R.id.hiddenRoomCheckBox).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Opens Bela's menu in a player list and presses one of its buttons. */
    void pressMenuButton(int list, int button) {
        // Climbs from Bela's name text to the enclosing OnlinePlayerView row. Tapping the name
        // opens that row's menu, whose buttons are then found inside the same row.
        View row = (View) findText(activity.findViewById(list), "Bela").getParent();
        while (!(row instanceof OnlinePlayerView)) row = (View) row.getParent();
        row.findViewById(R.id.playerName).performClick();
        row.findViewById(button).performClick();
        idle(500);
    }

    void invite() {
        // The invite button of Bela's row in the list of other online players.
        pressMenuButton(R.id.otherPlayersLayout, R.id.playerMenuInviteIcon);
    }

    String bottomMessage() {
        return ((TextView) activity.findViewById(R.id.popupBottomMessageText)).getText().toString();
    }

    void enterLobby() {
        // setup() runs the whole lifecycle. The two seconds of idling must complete the sign-in,
        // because getCurrentUser is read straight afterwards.
        controller = Robolectric.buildActivity(WaitingRoomActivity.class).setup();
        activity = controller.get();
        idle(2000);
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The entry another device's lobby writes for its player (OnlinePlayersManager.addUserToOnlinePlayers). */
    void writeOtherPlayer() {
        // The fields of the online entry, with a current timestamp, plus the username under
        // users/OTHER. Friend and block actions read his name as "Bela".
        HashMap<String, Object> player = new HashMap<>();
        player.put("username", "Bela");
        player.put("active", true);
        player.put("chosen_icon", 3);
        player.put("games_played", 7);
        player.put("times_friended", 0);
        player.put("times_blocked", 0);
        player.put("can_throw_again", false);
        player.put("starting_money", 20000);
        player.put("buy_house_rule", false);
        player.put("timestamp", System.currentTimeMillis());
        db.child("players_online_v4_test").child(OTHER).setValue(player);
        db.child("users").child(OTHER).child("username").setValue("Bela");
    }
}
