// Stand-in for Firebase Authentication's AuthResult (not served on Maven Central): the result of a sign-in.
// The app reads only whether the sign-in succeeded, then the user from FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public interface AuthResult {
}
