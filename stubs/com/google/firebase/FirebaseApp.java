/* Stand-in for Firebase's FirebaseApp (a server, not rebuilt here): a named set of options; each name can be set up once. */
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    private static final Map<String, FirebaseApp> apps = new HashMap<>();

    /**
     * These are public fields here, where the library offers getName and getOptions.
     */
    public final String name;
    public final FirebaseOptions options;

    private FirebaseApp(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (apps.containsKey(name)) {
            throw new IllegalStateException("FirebaseApp name " + name + " already exists");
        }
        FirebaseApp app = new FirebaseApp(name, options);
        apps.put(name, app);
        return app;
    }
}
