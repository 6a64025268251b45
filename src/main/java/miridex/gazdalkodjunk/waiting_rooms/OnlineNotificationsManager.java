/*
 * Turns in-app events into Hungarian feedback for the waiting room. onUserEvent reports what the
 * local user did as a bottom popup with an icon, shown for 1500 ms. onEvent reports what other
 * players did, and chooses its channel from the activity's isInForeground flag. When the activity
 * is in the foreground it uses the same popup. Otherwise it posts a system notification through
 * Utils.notifyUser, passing the activity and WaitingRoomActivity.class.
 */
package miridex.gazdalkodjunk.waiting_rooms;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.PopupBottomMessageView;
import miridex.gazdalkodjunk.helpers.Utils;

public class OnlineNotificationsManager {
    /**
     * Read for its isInForeground flag and passed to Utils.notifyUser, so it must be non-null
     * before onEvent is called.
     */
    WaitingRoomActivity activity;
    PopupBottomMessageView bottomMessageView;

    public OnlineNotificationsManager(WaitingRoomActivity activity, PopupBottomMessageView bottomMessageView) {
        this.activity = activity;
        this.bottomMessageView = bottomMessageView;
    }

    /**
     * Outcomes of the local user's own actions. All eight are handled by onUserEvent.
     */
    public enum UserAction {
        ADDED_TO_FRIENDS, REMOVED_FROM_FRIENDS, BLOCKED, UNBLOCKED, INVITATION_ACCEPTED,
        INVITATION_DECLINED, CONNECT_REQUEST_ACCEPTED, CONNECT_REQUEST_DECLINED
    }

    /**
     * Actions of other players. Each branch of onEvent handles only some of these values, and
     * silently ignores the rest.
     */
    public enum PlayerAction {
        CONNECTED_ROOM, EXITED_ROOM, SENT_INVITATION, STARTED_GAME, FRIEND_SIGNED_IN, FRIEND_SIGNED_OUT, CONNECT_REQUEST
    }

    /**
     * Always shows a popup, whatever the foreground state. Only the first four cases include the
     * username. A null username becomes the text "null" through string concatenation.
     */
    public void onUserEvent(UserAction action, String username) {
        // A null action makes this switch throw NullPointerException.
        switch(action) {
            case ADDED_TO_FRIENDS:
                bottomMessageView.show(R.drawable.add_friend, "Barát hozzáadva: " +
                        username, 1500);
                break;
            case REMOVED_FROM_FRIENDS:
                bottomMessageView.show(R.drawable.remove_friend, "Eltávolítva a barátok " +
                        "közül: " + username, 1500);
                break;
            case BLOCKED:
                bottomMessageView.show(R.drawable.block, "Meghívók tiltva: " + username,
                        1500);
                break;
            case UNBLOCKED:
                bottomMessageView.show(R.drawable.unblock, "Meghívók tiltása feloldva: " + username,
                        1500);
                break;
            case INVITATION_ACCEPTED:
                bottomMessageView.show(R.drawable.tick_mark, "Meghívás elfogadva!",
                        1500);
                break;
            case INVITATION_DECLINED:
                bottomMessageView.show(R.drawable.cross_mark, "Meghívás elutasítva!",
                        1500);
                break;
            case CONNECT_REQUEST_ACCEPTED:
                bottomMessageView.show(R.drawable.tick_mark, "Csatlakozási kérelem elfogadva!",
                        1500);
                break;
            case CONNECT_REQUEST_DECLINED:
                bottomMessageView.show(R.drawable.cross_mark, "Csatlakozási kérelem elutasítva!",
                        1500);
                break;
        }
    }

    public void onEvent(PlayerAction action, String username) {
        // Popups only make sense while the activity is on screen. In the background, a subset of
        // events goes to system notifications instead.
        if (activity.isInForeground) {
            // Only CONNECTED_ROOM, EXITED_ROOM, FRIEND_SIGNED_IN and FRIEND_SIGNED_OUT show
            // anything here. For example, SENT_INVITATION while in the foreground produces no
            // feedback at all.
            switch (action) {
                case CONNECTED_ROOM:
                    bottomMessageView.show(R.drawable.rooms_icon_black, username + " " +
                            "csatlakozott a szobádba!", 1500);
                    break;
                case EXITED_ROOM:
                    bottomMessageView.show(R.drawable.opponent_exit, username + " " +
                            "kilépett a szobádból!", 1500);
                    break;
                case FRIEND_SIGNED_IN:
                    bottomMessageView.show(R.drawable.single_user_icon_black, username + " " +
                            "belépett!", 1500);
                    break;
                case FRIEND_SIGNED_OUT:
                    bottomMessageView.show(R.drawable.cross_mark, username + " kilépett!",
                            1500);
                    break;
            }
        } else {
            // Only CONNECTED_ROOM, SENT_INVITATION, STARTED_GAME and CONNECT_REQUEST notify here.
            // EXITED_ROOM and the friend sign-in and sign-out events are dropped while in the
            // background.
            switch (action) {
                case CONNECTED_ROOM:
                    // The first argument is the notification title and the second is its body.
                    Utils.notifyUser(username + " csatlakozott!", username + " belépett a szobádba.", activity, WaitingRoomActivity.class);
                    break;
                case SENT_INVITATION:
                    Utils.notifyUser(username + " meghívott!", username + " meghívott játszani.", activity, WaitingRoomActivity.class);
                    break;
                case STARTED_GAME:
                    // STARTED_GAME uses fixed texts and ignores the username.
                    Utils.notifyUser("Online játék", "Indul a játék!", activity, WaitingRoomActivity.class);
                    break;
                case CONNECT_REQUEST:
                    Utils.notifyUser("Csatlakozási kérelem", username + " csatlakozni szeretne!", activity, WaitingRoomActivity.class);
                    break;
            }
        }
    }
}
