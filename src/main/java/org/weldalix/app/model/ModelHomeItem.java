/*
 * Gson builds one row per JSON object and keeps the ints and the related flag exactly as given.
 * The movies list holds the titles shown in the row.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One row of the home screen: a titled list and the search its "more" opens (genre, order and
 * type), or the titles related to the last one played when related is true.
 */
public class ModelHomeItem {
    @SerializedName("name")
    public String name;
    @SerializedName("genre")
    public int genre;
    @SerializedName("orderby")
    public int orderby;
    @SerializedName("type")
    public int type;
    @SerializedName("related")
    public boolean related;
    /**
     * Starts empty so an absent key leaves no null.
     */
    @SerializedName("movies")
    public ArrayList<ModelMovie> movies = new ArrayList<>();
}
