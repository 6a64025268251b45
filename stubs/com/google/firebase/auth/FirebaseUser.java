// Stand-in for Firebase Authentication's FirebaseUser (not served on Maven Central): a signed-in user and
// its ID token, which lasts an hour and is renewed when forced or close to expiry, as the real one is.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private static final long TOKEN_LIFETIME_SECONDS = 3600, RENEW_BEFORE_SECONDS = 300;

    private final String uid;
    private long tokenExpiration;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (forceRefresh || tokenExpiration - RENEW_BEFORE_SECONDS <= now) tokenExpiration = now + TOKEN_LIFETIME_SECONDS;
        return Tasks.forResult(new GetTokenResult(tokenExpiration));
    }
}
