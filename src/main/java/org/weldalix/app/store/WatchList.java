/*
 * Favourite movies list kept newest first and persisted as JSON through SharedDataStore, in the
 * same file layout as the watch history but without a size limit. load unwraps a JSON object whose
 * key holds a Gson-encoded list and returns an empty list on any error. addMovie ignores a movie
 * whose id is already present, otherwise prepends it and saves; removeMovie deletes by id and
 * saves only on a change. A failed save is logged and its message shown through MessageUtils.
 */
package org.weldalix.app.store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.weldalix.app.MyApp;
import org.weldalix.app.custom.View.MessageUtils;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.util.ListUtils;
import org.weldalix.app.util.SharedDataStore;
import org.json.JSONObject;

public class WatchList {

    private static String listKey = "app_watch_list";
    private static String listFile = "fav.dat";
    private ArrayList<ModelMovie> movies;

    public WatchList() {
        movies = new ArrayList<>();
    }

    public static WatchList load() {
        try {
            final String data = SharedDataStore.loadSharedData(MyApp.getContext(), listFile);
            JSONObject favoriteObject = new JSONObject(data);
            String listJson = favoriteObject.getString(listKey);
            ArrayList<ModelMovie> favorites = new Gson().fromJson(listJson, new TypeToken<ArrayList<ModelMovie>>() {
            }.getType());
            // A null from Gson, as for a stored JSON null, becomes an empty list.
            if (ListUtils.isEmpty(favorites)) {
                favorites = new ArrayList<>();
            }
            WatchList watchList = new WatchList();
            watchList.setMovies(favorites);
            return watchList;
        } catch (Exception e) {
            return new WatchList();
        }
    }

    public void save() {
        try {
            JSONObject favoriteObject = new JSONObject();
            favoriteObject.put(listKey, new Gson().toJson(movies));
            SharedDataStore.saveSharedData(MyApp.getContext(),
                    favoriteObject.toString(), listFile);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the history, a failed save is also reported to the user as a message.
            MessageUtils.showMessage(MyApp.getContext(), e.getMessage());
        }
    }

    public ArrayList<ModelMovie> getMovies() {
        // A copy is returned so callers cannot change the stored list without going through
        // addMovie or removeMovie.
        ArrayList<ModelMovie> result = new ArrayList<>();
        result.addAll(movies);
        return result;
    }

    public void setMovies(ArrayList<ModelMovie> movies) {
        this.movies = movies;
    }

    public boolean containsMovie(ModelMovie movie) {
        if (ListUtils.isEmpty(movies)) {
            return false;
        }
        for (ModelMovie myMovie : movies) {
            // Membership is by id only, so two different ModelMovie objects with equal ids count
            // as the same entry.
            if (movie.id == myMovie.id) {
                return true;
            }
        }
        return false;
    }

    public ModelMovie getMovieById(int id) {
        if (ListUtils.isEmpty(movies)) {
            return null;
        }
        for (ModelMovie movie : movies) {
            if (id == movie.id) {
                return movie;
            }
        }
        return null;
    }

    public void addMovie(ModelMovie movie) {
        // A duplicate id returns without saving; new favourites go to index 0 so the list reads
        // newest first.
        if (containsMovie(movie)) {
            return;
        }
        movies.add(0, movie);
        save();
    }

    public boolean removeMovie(ModelMovie movie) {
        // Removing the stored instance found by id works even when the caller passes a different
        // object with the same id.
        ModelMovie favMovie = getMovieById(movie.id);
        if (favMovie != null) {
            movies.remove(favMovie);
            save();
            return true;
        }
        return false;
    }
}
