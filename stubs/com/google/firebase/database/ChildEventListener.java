// Stand-in for Firebase Realtime Database's ChildEventListener (not served on Maven Central): told of each
// child added (all existing ones when attached), changed or removed, with the key of the child before it in
// key order, on the main thread.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
