/* Stand-in for Firebase's FirebaseInstanceIdService (a server, not rebuilt here): a Service told when the token changes. */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    /** Called when a new token is made. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
