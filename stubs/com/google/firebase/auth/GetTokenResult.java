// Stand-in for Firebase Authentication's GetTokenResult (not served on Maven Central): an ID token's
// expiry, in seconds since the epoch as in the real API.
package com.google.firebase.auth;

public class GetTokenResult {
    private final long expirationTimestamp;

    GetTokenResult(long expirationTimestamp) {
        this.expirationTimestamp = expirationTimestamp;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }
}
