/*
 * Sends one invitation at a time by writing this user's id with the value false into the invitee's
 * "invitations_hidden" or "invitations" list. Which list is used depends on whether this user's
 * private room is hidden. It then watches that list until the entry turns true (accepted) or
 * disappears (declined). invitationDb holds the list being watched and is set to null once an
 * answer arrives. The activity's invitation mode is switched on when sending and off on every
 * outcome.
 */
package miridex.gazdalkodjunk.waiting_rooms.invitation;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.waiting_rooms.OnlineNotificationsManager;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;

public class SentInvitationManager {

    //fire db
    DatabaseReference invitationDb;
    ValueEventListener invitationListener;
    String userId;
    WaitingRoomActivity activity;

    public SentInvitationManager(WaitingRoomActivity activity, String userId){
        this.activity = activity;
        this.userId = userId;
        invitationListener = new SentInvitationListener();
    }

    /**
     * Invitation mode is switched on first and switched off again if the player is no longer
     * listed or the write fails.
     */
    public void onPlayerInvited(final String playerId){
        activity.onInvitationModeOn();
        if(activity.getPlayerWithId(playerId) != null){
            if(activity.isUsersPrivateRoomHidden()){
                invitationDb = FirebaseDatabase.getInstance().getReference().child("users").child(playerId)
                        .child("invitations_hidden");
            }
            else invitationDb = FirebaseDatabase.getInstance().getReference().child("users").child(playerId)
                    .child("invitations");
            // The removal is registered before the write, so an unanswered entry disappears if
            // this client's connection drops.
            invitationDb.child(userId).onDisconnect().removeValue();
            invitationDb.child(userId).setValue(false).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Also stops here if invitationDb was cleared before the write finished.
                    if(userId == null || invitationListener == null || invitationDb==null) return;
                    // Nothing was sent, so there is no answer to wait for.
                    if(!task.isSuccessful()){
                        activity.onInvitationModeOff();
                        return;
                    }
                    // Attaching only after the write succeeds means the first snapshot already
                    // holds the entry, so it is not read as a decline.
                    invitationDb.addValueEventListener(invitationListener);
                }
            });
        }
        else {
            activity.onInvitationModeOff();
            activity.showBottomMessage(R.drawable.opponent_exit, "Sajnos a játékos már nem online!", 1500);
        }
    }

    /**
     * Does nothing when invitationDb is null, that is, when no invitation was sent or an answer
     * has already cleared it.
     */
    public void onInvitationRemoved(){
        if(invitationDb != null){
            invitationDb.removeEventListener(invitationListener);
            invitationDb.child(userId).removeValue();
        }
    }

    public void onDisconnect(){
        // Withdraws as onInvitationRemoved does, so the removal is not reported as a decline.
        onInvitationRemoved();
    }

    /**
     * Reads three states of this user's entry in the invitee's list: missing means declined, true
     * means accepted, and false means still waiting.
     */
    public class SentInvitationListener implements ValueEventListener{
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            if(invitationDb == null) return;
            if(!snapshot.child(userId).exists()){
                invitationDb.removeEventListener(this);
                // Clearing invitationDb ends the invitation, so late callbacks stop at the guard
                // above and onInvitationRemoved does nothing afterwards.
                invitationDb = null;
                activity.onInvitationModeOff();
                activity.onUserEvent(OnlineNotificationsManager.UserAction.INVITATION_DECLINED, null);
            }
            else if (snapshot.child(userId).getValue(Boolean.class)){
                invitationDb.removeEventListener(this);
                invitationDb = null;
                activity.onInvitationModeOff();
                activity.onUserEvent(OnlineNotificationsManager.UserAction.INVITATION_ACCEPTED, null);
            }
            //still false: invitation is pending, nothing to do
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            // No answer can arrive any more, so the invitation is withdrawn.
            onInvitationRemoved();
            activity.onInvitationModeOff();
        }
    }
}
