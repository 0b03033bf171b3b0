// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (no Firebase here):
// getToken reports one registration token made on this device for the process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /**
     * This stub makes a new token on each process start; Firebase keeps one token across app
     * launches.
     */
    private final String token = "local-fcm-" + UUID.randomUUID();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
