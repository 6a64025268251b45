/*
 * Tracks invitations other players send to this user, kept under the user's own node in two lists,
 * "invitations" and "invitations_hidden", each mapping an inviter's id to a boolean where false
 * means unanswered. The constructor empties both lists, schedules their removal on disconnect and
 * attaches one InvitationListener per list. Either listener can make the first unanswered
 * invitation from an unblocked inviter the pending one and show its dialog, but only while the
 * user has no room. The pending id and its list flag are shared by both listeners and the accept
 * and decline handlers. Accepting writes true to the entry, and declining deletes it and rereads
 * both lists once.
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

import java.util.ArrayList;

import miridex.gazdalkodjunk.waiting_rooms.OnlineNotificationsManager;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;
import miridex.gazdalkodjunk.waiting_rooms.players.WaitingRoomPlayer;

public class ArrivedInvitationManager {

    //dbs
    DatabaseReference invitationDb, hiddenInvitationDb;
    /**
     * Each listener is bound to one list and carries that list's hidden flag, so it can tell
     * whether the pending invitation belongs to it.
     */
    ValueEventListener invitationsListener, hiddenRoomInvitationsListener;

    //other
    WaitingRoomActivity waitingRoomActivity;
    /**
     * While pendingArrivedInvitationId is non-null a dialog is showing, and the listeners stop
     * looking for new invitations until it is cleared.
     */
    String userId, pendingArrivedInvitationId;
    boolean hasListeners;
    /**
     * Records which list the pending invitation came from, so accept and decline write to the same
     * list and only that list's listener can cancel it.
     */
    volatile boolean pendingArrivedInvitationHidden = false;

    public ArrivedInvitationManager(WaitingRoomActivity waitingRoomActivity, String userId){
        this.waitingRoomActivity = waitingRoomActivity;
        this.userId = userId;
        invitationDb = FirebaseDatabase.getInstance().getReference().child("users").child(userId)
                .child("invitations");
        hiddenInvitationDb = FirebaseDatabase.getInstance().getReference().child("users").child(userId)
                .child("invitations_hidden");
        // Both lists are emptied before the listeners attach, so leftovers from an earlier session
        // never raise a dialog.
        initDb(invitationDb);
        initDb(hiddenInvitationDb);
        invitationsListener = new InvitationListener(false, invitationDb);
        hiddenRoomInvitationsListener = new InvitationListener(true, hiddenInvitationDb);
        addListeners();
    }

    private void initDb(DatabaseReference db){
        db.removeValue();
        db.onDisconnect().removeValue();
    }

    /**
     * Only an inviter already in the activity's player list becomes pending. For anyone else, the
     * id and list flag go to tryToLoadInviterPlayer and no pending state is set.
     */
    public void onInvitationArrived(String id, boolean hidden){
        final WaitingRoomPlayer player = waitingRoomActivity.getPlayerWithId(id);
        if(player != null){
            pendingArrivedInvitationId = id;
            pendingArrivedInvitationHidden = hidden;
            waitingRoomActivity.onEvent(OnlineNotificationsManager.PlayerAction.SENT_INVITATION, player.name);
            waitingRoomActivity.showInvitationDialog(player);
        }
        else waitingRoomActivity.tryToLoadInviterPlayer(id, hidden);
    }

    /**
     * Listeners come off first, so deleting the lists does not fire them again.
     */
    public void onDisconnect(){
        removeListeners();
        invitationDb.removeValue();
        hiddenInvitationDb.removeValue();
    }

    class InvitationListener implements ValueEventListener{

        DatabaseReference invitationDbLocal;
        boolean hidden;

        public InvitationListener(boolean hidden, DatabaseReference invitationDbLocal){
            this.invitationDbLocal = invitationDbLocal;
            this.hidden = hidden;
        }

        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            ArrayList<String> ids = new ArrayList<>();
            for(DataSnapshot invitation : snapshot.getChildren()) ids.add(invitation.getKey());

            //cancele invite, which user haven't denied/accepted
            if(pendingArrivedInvitationId != null){
                // Only the listener for the pending invitation's own list may cancel it. For
                // example, if the pending invitation came from the hidden list, a change to the
                // normal list fails this test, even though that list lacks the id.
                if(hidden == pendingArrivedInvitationHidden
                        && !ids.contains(pendingArrivedInvitationId)){
                    waitingRoomActivity.hideInvitationDialog();
                    pendingArrivedInvitationId = null;
                    pendingArrivedInvitationHidden = false;
                }
            }
            else{
                for(String id : ids){
                    // Entries already set to true (accepted) are skipped, and only false ones
                    // count as new.
                    if(!snapshot.child(id).getValue(Boolean.class)){
                        //inviter is blocked or user already has a private room
                        if(waitingRoomActivity.isPlayerBlocked(id) || waitingRoomActivity.doesUserHaveARoom())
                            invitationDbLocal.child(id).removeValue();
                        else{
                            onInvitationArrived(id, hidden);
                            // Stops at the first usable invitation, so only one dialog is shown.
                            // Later entries wait until the pending one is cleared and a list
                            // changes or is reread.
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    }

    /**
     * The flag is set before the null check, so a later call returns early even if nothing was
     * attached.
     */
    public void addListeners(){
        if(hasListeners) return;
        hasListeners = true;
        if(invitationDb == null || hiddenInvitationDb == null) return;
        invitationDb.addValueEventListener(invitationsListener);
        hiddenInvitationDb.addValueEventListener(hiddenRoomInvitationsListener);
    }

    public void removeListeners(){
        if(!hasListeners) return;
        hasListeners = false;
        if(invitationDb == null || hiddenInvitationDb == null) return;
        invitationDb.removeEventListener(invitationsListener);
        hiddenInvitationDb.removeEventListener(hiddenRoomInvitationsListener);
    }

    /**
     * Does a one-time read through the same listener objects, so any invitation still waiting
     * after a decline is picked up without a change to the list.
     */
    public void addSingleListeners(){
        if(invitationDb == null || hiddenInvitationDb == null) return;
        invitationDb.addListenerForSingleValueEvent(invitationsListener);
        hiddenInvitationDb.addListenerForSingleValueEvent(hiddenRoomInvitationsListener);
    }

    /**
     * Setting the entry to true is what the inviter's SentInvitationListener reads as an
     * acceptance. The pending flag is read before it is reset below.
     */
    public void onInvitationAccepted(final String id){
        if(pendingArrivedInvitationHidden) hiddenInvitationDb.child(id).setValue(true);
        else invitationDb.child(id).setValue(true);

        waitingRoomActivity.onInvitationAccepted(id, pendingArrivedInvitationHidden);
        pendingArrivedInvitationId = null;
        pendingArrivedInvitationHidden = false;
    }

    /**
     * The pending id is cleared before the deletion, so when the listeners next fire they look for
     * new invitations instead of cancelling. A deleted entry is what the inviter's listener
     * reports as a decline.
     */
    public void onInvitationDeclined(final String id){
        pendingArrivedInvitationId = null;
        if(pendingArrivedInvitationHidden){
            pendingArrivedInvitationHidden = false;
            hiddenInvitationDb.child(id).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(invitationDb == null || hiddenInvitationDb == null) return;
                    // The single read runs only after the deletion completes, so the declined
                    // entry is already gone from what it sees.
                    addSingleListeners();
                }
            });
        }
        else{
            invitationDb.child(id).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(invitationDb == null || hiddenInvitationDb == null) return;
                    addSingleListeners();
                }
            });
        }
    }
}
