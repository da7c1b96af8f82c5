/* Stand-in for Firebase's DatabaseReference (a server, not rebuilt here): a path in the local tree of its FirebaseDatabase. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

public class DatabaseReference {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /** "a/b" goes two levels down. */
    public DatabaseReference child(String pathString) {
        // No key check here, where the library rejects paths that contain '.', '#', '$', '[' or
        // ']'.
        String[] parts = pathString.split("/");
        String[] childPath = Arrays.copyOf(path, path.length + parts.length);
        System.arraycopy(parts, 0, childPath, path.length, parts.length);
        return new DatabaseReference(database, childPath);
    }

    /** Answers once with the node as it is now, on the main thread; a missing node gives an empty snapshot. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final JsonElement node = find();
        mainHandler.post(() -> listener.onDataChange(new DataSnapshot(node)));
    }

    /** Writes the value (as Gson turns it into JSON) at this path, making the nodes above it. */
    public void setValue(Object value) {
        JsonObject node = database.root;
        for (int i = 0; i < path.length - 1; i++) {
            JsonElement next = node.get(path[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(path[i], next);
            }
            node = next.getAsJsonObject();
        }
        // A null value is stored as a JSON null, where the library removes the node, so
        // getChildren still lists it here.
        node.add(path[path.length - 1], new Gson().toJsonTree(value));
    }

    private JsonElement find() {
        JsonElement node = database.root;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }
}
