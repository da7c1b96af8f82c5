/*
 * Lookup tables for genres, countries and years that map ids to entries or names and names back to
 * ids. The pair "All" and -1 means no filter in both directions: unknown ids give "All", and "All"
 * or an empty name gives -1. For example, getGenreId(getGenreString(-1)) returns -1 when no genre
 * has id -1.
 */
package org.weldalix.app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.weldalix.app.util.ListUtils;

public class StartupStatic {
    @SerializedName("genre")
    public ArrayList<IndexableString> genres;
    @SerializedName("country")
    public ArrayList<IndexableString> countries;
    @SerializedName("year")
    public ArrayList<IndexableString> years;

    /**
     * Linear search returning the first entry with this id, or null when the list is empty or has
     * no match; getCountry works the same way.
     */
    public IndexableString getGenre(int id) {
        if (ListUtils.isEmpty(genres))
            return null;

        for (IndexableString s : genres) {
            if (s.id == id)
                return s;
        }

        return null;
    }

    public IndexableString getCountry(int id) {
        if (ListUtils.isEmpty(countries))
            return null;

        for (IndexableString s : countries) {
            if (s.id == id)
                return s;
        }

        return null;
    }

    /**
     * Same search, but it falls back to "All" instead of null; the year and country versions
     * follow this pattern.
     */
    public String getGenreString(int id) {
        if (ListUtils.isEmpty(genres))
            return "All";

        for (IndexableString s : genres) {
            if (s.id == id)
                return s.name;
        }

        return "All";
    }

    public String getYearString(int id) {
        if (ListUtils.isEmpty(years))
            return "All";

        for (IndexableString s : years) {
            if (s.id == id)
                return s.name;
        }

        return "All";
    }

    public String getCountryString(int id) {
        if (ListUtils.isEmpty(countries))
            return "All";

        for (IndexableString s : countries) {
            if (s.id == id)
                return s.name;
        }

        return "All";
    }

    /**
     * "All" and empty names return -1 before the list is touched. For any other name the genres
     * list must be non-null, since it is not checked here. The year and country versions behave
     * alike.
     */
    public int getGenreId(String name) {
        if (TextUtils.equals(name, "All") || TextUtils.isEmpty(name))
            return -1;
        for (IndexableString s : genres) {
            if (TextUtils.equals(name, s.name))
                return s.id;
        }
        return -1;
    }

    public int getYearId(String name) {
        if (TextUtils.equals(name, "All") || TextUtils.isEmpty(name))
            return -1;
        for (IndexableString s : years) {
            if (TextUtils.equals(name, s.name))
                return s.id;
        }
        return -1;
    }

    public int getCountryId(String name) {
        if (TextUtils.equals(name, "All") || TextUtils.isEmpty(name))
            return -1;
        for (IndexableString s : countries) {
            if (TextUtils.equals(name, s.name))
                return s.id;
        }
        return -1;
    }
}
