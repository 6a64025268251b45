// Stand-in for Firebase Realtime Database's ValueEventListener (not served on Maven Central): told of the
// data at a location when attached and after every change, on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
