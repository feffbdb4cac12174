// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. The served firebase-messaging
// releases (20+) need AndroidX, which this support-library app cannot mix, so FCM is a plain
// stand-in here. A push is delivered by starting the service with the message's fields as extras
// (see RemoteMessage); each one reaches onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
