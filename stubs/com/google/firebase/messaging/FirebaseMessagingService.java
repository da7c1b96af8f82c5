/* Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (a server, not rebuilt here): a Service that is handed each message. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** Called with each message that arrives. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
