/*
 * Gson maps the "id" and "name" keys onto the public fields, and the constructor builds an entry
 * without any parsing.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A filter entry from the "static" section: an id and the name shown for it.
 */
public class IndexableString {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;

    public IndexableString(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
