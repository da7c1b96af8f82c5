/*
 * Gson fills the fields from the server's JSON keys. isMovie tells a movie from a show by looking
 * only at the episode list. getUrls splits the url text by the same rule ModelEpisode uses.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A movie or TV show as the server lists it. A title with episodes is a show.
 */
public class ModelMovie {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("poster")
    public String poster;
    @SerializedName("year")
    public String year;
    /**
     * Read as a double, so a JSON number such as 7.5 keeps its fraction.
     */
    @SerializedName("rating")
    public double rating;
    @SerializedName("story")
    public String story;
    @SerializedName("duration")
    public String duration;
    /**
     * The sites that play the title, one address a line (see getUrls()).
     */
    @SerializedName("url")
    public String url;
    /**
     * Left null when the key is absent, because it has no empty default like ModelHomeItem.movies;
     * this is why isMovie checks for null.
     */
    @SerializedName("episode")
    public ArrayList<ModelEpisode> episode;
    /**
     * Genre ids, named by StartupStatic.getGenre.
     */
    @SerializedName("genre")
    public ArrayList<Integer> genres;
    /**
     * Country ids, named by StartupStatic.getCountry.
     */
    @SerializedName("country")
    public ArrayList<Integer> countries;

    /**
     * True when the title has no episodes, false for a TV show.
     */
    public boolean isMovie() {
        // An absent episode key and an empty episode list both give true.
        return episode == null || episode.isEmpty();
    }

    /**
     * The sites in url, in their order; empty when url is null or blank.
     */
    public ArrayList<String> getUrls() {
        return ModelEpisode.splitUrls(url);
    }
}
