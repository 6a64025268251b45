/*
 * Lets a Realtime Database child listener be written as a subclass that handles only its own
 * events; any callback left alone, onCancelled included, ignores its event, so a database error
 * passes silently unless a subclass overrides it.
 */
package miridex.gazdalkodjunk.waiting_rooms.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

/**
 * A ChildEventListener whose callbacks do nothing, so subclasses override only the ones they need.
 */
public abstract class ChildEventListenerAdapter implements ChildEventListener {
    @Override
    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
    }

    @Override
    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
    }

    @Override
    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
    }

    @Override
    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
    }

    /**
     * Once cancelled, the database sends this listener no further events, so an override is the
     * only place the error can be seen.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
    }
}
