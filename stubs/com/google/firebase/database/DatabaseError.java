// Stand-in for Firebase Realtime Database's DatabaseError (not served on Maven Central). The in-memory tree
// has no access rules and no network, so nothing here fails and none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
