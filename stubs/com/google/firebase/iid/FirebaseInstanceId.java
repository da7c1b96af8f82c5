/* Stand-in for Firebase's FirebaseInstanceId (a server, not rebuilt here): a token made once on this device and kept. */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    /**
     * Never null here and new in each process.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public String getToken() {
        return token;
    }
}
