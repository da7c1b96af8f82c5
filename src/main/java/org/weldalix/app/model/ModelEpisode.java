/*
 * Gson fills the name and the raw url text of an episode. getUrls turns that text into a list
 * through splitUrls, and ModelMovie reuses splitUrls for its own url.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One episode of a TV show.
 */
public class ModelEpisode {
    @SerializedName("name")
    public String name;
    /**
     * The sites that play the episode, one address a line (see getUrls()).
     */
    @SerializedName("url")
    public String url;

    public ArrayList<String> getUrls() {
        return splitUrls(url);
    }

    /**
     * Addresses hold no blanks, so url is split at white space: one address a line (spaces and
     * tabs part them too). For example "http://a/1\nhttp://b/2" gives both; empty parts are dropped.
     */
    static ArrayList<String> splitUrls(String url) {
        ArrayList<String> urls = new ArrayList<>();
        // A null url gives an empty list rather than null, so callers can loop over the result
        // without checking.
        if (url == null) {
            return urls;
        }
        // Leading white space makes split return an empty first part: " a b" gives "", "a" and
        // "b", and the check below drops the "".
        for (String part : url.split("\\s+")) {
            if (!part.isEmpty()) {
                urls.add(part);
            }
        }
        return urls;
    }
}
