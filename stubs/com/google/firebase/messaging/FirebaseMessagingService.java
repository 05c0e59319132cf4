// Stand-in for Firebase Cloud Messaging's service (see FirebaseMessaging): a plain Service whose
// subclass is handed each message through onMessageReceived and each new registration token through
// onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Nothing here calls onMessageReceived or onNewToken, unlike Firebase's service.
 */
public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
