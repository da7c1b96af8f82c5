/* Stand-in for Firebase's DataSnapshot (a server, not rebuilt here): one node of the local tree, read with Gson. */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    /** The child nodes in their order; none for a missing or leaf node. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node != null && node.isJsonObject()) {
            // Children come in insertion order here, where the library orders them by key unless a
            // query says otherwise.
            for (Map.Entry<String, JsonElement> child : node.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(child.getValue()));
            }
        }
        return children;
    }

    /** The node converted to the class, or null when the node is missing. */
    public <T> T getValue(Class<T> valueType) {
        return node == null ? null : new Gson().fromJson(node, valueType);
    }
}
