/*
 * Most-recent-first history of watched movies, persisted as one JSON file through SharedDataStore.
 * load reads the file, unwraps a JSON object whose single key holds a Gson-encoded list, and falls
 * back to an empty history on any error. addMovie removes any entry with the same id, inserts the
 * movie at the front, trims the list and saves; removeMovie saves only when it deletes something.
 * getMovies hands out a copy, so changes must go through addMovie or removeMovie.
 */
package org.weldalix.app.store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.weldalix.app.MyApp;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.util.ListUtils;
import org.weldalix.app.util.SharedDataStore;
import org.json.JSONObject;

public class WatchHistory {

    private static String historyKey = "app_watch_history";
    private static String historyFile = "hst.dat";
    /**
     * Upper bound enforced in addMovie once an insert pushes the list past 30 entries.
     */
    private final int maxSize = 30;
    private List<ModelMovie> movies;

    public WatchHistory() {
        movies = new ArrayList<>();
    }

    public static WatchHistory load() {
        try {
            String data = SharedDataStore.loadSharedData(MyApp.getContext(), historyFile);
            JSONObject historyObject = new JSONObject(data);
            String listJson = historyObject.getString(historyKey);
            ArrayList<ModelMovie> history = new Gson().fromJson(listJson,
                    new TypeToken<ArrayList<ModelMovie>>() {
                    }.getType());
            // Gson returns null for a stored JSON null, which is turned into an empty list here.
            if (ListUtils.isEmpty(history)) {
                history = new ArrayList<>();
            }
            WatchHistory watchHistory = new WatchHistory();
            watchHistory.setMovies(history);
            return watchHistory;
        } catch (Exception e) {
            return new WatchHistory();
        }
    }

    public void save() {
        try {
            JSONObject historyObject = new JSONObject();
            historyObject.put(historyKey, new Gson().toJson(movies));
            SharedDataStore.saveSharedData(MyApp.getContext(), historyObject.toString(), historyFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ModelMovie> getMovies() {
        // Returns a copy, so changing the returned list does not touch the stored history.
        ArrayList<ModelMovie> result = new ArrayList<>();
        result.addAll(movies);
        return result;
    }

    public void setMovies(ArrayList<ModelMovie> movies) {
        this.movies = movies;
    }

    public ModelMovie getMovieById(int id) {
        if (ListUtils.isEmpty(movies)) {
            return null;
        }
        for (ModelMovie movie : movies) {
            // Entries match by id only, not by object identity.
            if (id == movie.id) {
                return movie;
            }
        }
        return null;
    }

    public void addMovie(ModelMovie movie) {
        // Removing first keeps each id listed once and moves a rewatched movie to the front; when
        // it was present this also saves once before the final save.
        removeMovie(movie);
        movies.add(0, movie);
        if (movies.size() > maxSize) {
            // After one insert the size is at most 31, so this keeps indexes 0 to 29 and drops the
            // oldest entry at the end; the result is a subList view of the previous list.
            movies = movies.subList(movies.size() - maxSize - 1, movies.size() - 1);
        }
        save();
    }

    public boolean removeMovie(ModelMovie movie) {
        ModelMovie historyMovie = getMovieById(movie.id);
        if (historyMovie != null) {
            movies.remove(historyMovie);
            save();
            return true;
        }
        return false;
    }
}
