/*
 * Keeps the signed-in Firebase user's ID token fresh by polling it on an Android Handler.
 * setActive posts a check that reads the cached token, forces a refresh when fewer than ten
 * minutes remain, and reposts itself every DELAY ms. setInactive stops the cycle by removing
 * pending callbacks.
 */
package miridex.gazdalkodjunk.online;

import android.os.Handler;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

/*
    Periodically checks the current user's ID token and forces a refresh
    when it is about to expire.
 */
public class TokenHandler {

    static final int TEN_MINUTES = 600 * 1000;
    /**
     * 500 s is shorter than the 600 s window, so while checks keep running at least one falls
     * inside the last ten minutes before expiry.
     */
    static final int DELAY = 500000;

    Handler handler;
    FirebaseAuth auth;
    Runnable checkRunnable;
    boolean active;

    public TokenHandler(FirebaseAuth auth) {
        // Built without a looper argument, so it binds to the constructing thread's looper and
        // every check runs there.
        handler = new Handler();
        this.auth = auth;
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                FirebaseUser user = auth.getCurrentUser();
                if (user == null)
                   return;

                // false asks for the cached token without a forced refresh; the repost below runs
                // right away, not after this callback.
                user.getIdToken(false).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                    @Override
                    public void onSuccess(GetTokenResult getTokenResult) {
                        long expiresUTC = getTokenResult.getExpirationTimestamp();
                        boolean inSeconds = false;
                        long currentUTC = System.currentTimeMillis();
                        long diff = expiresUTC - currentUTC;
                        // Example: with an expiry of 1000 (seconds) and a current time of 400000
                        // ms, diff becomes 1000 - 400 = 600 s, which is not below 600, so no
                        // refresh.
                        if (diff < 0) {
                            // The expiration timestamp may be given in seconds.
                            diff = expiresUTC - currentUTC / 1000;
                            inSeconds = true;
                        }
                        if (diff < (inSeconds ? TEN_MINUTES / 1000 : TEN_MINUTES)) {
                            // Forcing a refresh to the token;
                            FirebaseUser user = auth.getCurrentUser();
                            if (user == null) {
                                // been logged out in the meantime
                                return;
                            }
                            user.getIdToken(true);
                        }
                    }
                });
                // Reached only when a user is signed in; with no user the runnable returns above
                // and the cycle ends.
                handler.postDelayed(this, DELAY);
            }
        };
    }

    public void setActive() {
        // The active flag keeps repeated calls from posting a second self-repeating check.
        if (!active && auth != null) {
            active = true;
            this.handler.post(checkRunnable);
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setInactive() {
        this.active = false;
        // A null token removes every pending callback and message of this handler, including the
        // next scheduled check; a token request already in flight still completes.
        handler.removeCallbacksAndMessages(null);
    }

}
