// Stand-in for Firebase Cloud Messaging: firebase-messaging is served, but it needs Google's servers to
// hand out a token, and without one the splash screen skips its configuration request. Hands out this
// installation's registration token, made once and kept.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /**
     * A new token comes with each process start; Firebase keeps its token across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
