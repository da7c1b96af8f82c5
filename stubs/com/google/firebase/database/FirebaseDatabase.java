/*
 * Stand-in for Firebase's Realtime Database (a server, not rebuilt here): each instance holds a
 * local in-memory JSON tree, empty at first; references read it (and setValue writes it).
 */
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase defaultInstance;
    private static final Map<FirebaseApp, FirebaseDatabase> instances = new HashMap<>();

    final JsonObject root = new JsonObject();

    private FirebaseDatabase() {
    }

    /** The database of the default app. */
    public static synchronized FirebaseDatabase getInstance() {
        // This is kept apart from any database given by getInstance(app), where the library gives
        // the default app's database for both calls.
        if (defaultInstance == null) defaultInstance = new FirebaseDatabase();
        return defaultInstance;
    }

    /** The database of the given app, one per app. */
    public static synchronized FirebaseDatabase getInstance(FirebaseApp app) {
        FirebaseDatabase database = instances.get(app);
        if (database == null) {
            database = new FirebaseDatabase();
            instances.put(app, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
