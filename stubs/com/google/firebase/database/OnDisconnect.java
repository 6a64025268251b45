// Stand-in for Firebase Realtime Database's OnDisconnect (not served on Maven Central): writes the server
// makes once this client's connection ends. The in-process tree's connection never ends, so a registered
// removal is only acknowledged; the app's own removals clean up.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {
    OnDisconnect() {
    }

    public Task<Void> removeValue() {
        return Tasks.forResult(null);
    }
}
