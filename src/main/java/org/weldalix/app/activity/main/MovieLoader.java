/*
 * Fetches movies related to a given id and hands successful results to MainActivity.showMovies,
 * trying servers in the order AppConfig gives until one answers.
 */
package org.weldalix.app.activity.main;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import org.weldalix.app.AppConstants;
import org.weldalix.app.ApiKeys;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.network.ApiClientPool;
import org.weldalix.app.network.RedirectApiProvider;
import org.weldalix.app.store.AppConfig;

public class MovieLoader {

    MainActivity activity;

    public MovieLoader(MainActivity activity) {
        this.activity = activity;
    }

    public void loadRelatedMovies(int movieId) {
        fetchMovies(movieId, 0);
    }

    /**
     * attempt is the attempt number, and AppConfig maps each attempt to a server index.
     */
    private void fetchMovies(final int movieId, final int attempt) {

        // A transport failure retries with the next attempt, while an HTTP error response reaches
        // onResponse and ends the chain with no retry and no update.
        Callback<ArrayList<ModelMovie>> callback = new Callback<ArrayList<ModelMovie>>() {
            @Override
            public void onResponse(Call<ArrayList<ModelMovie>> call, Response<ArrayList<ModelMovie>> response) {
                onMoviesLoaded(response);
            }

            @Override
            public void onFailure(Call<ArrayList<ModelMovie>> call, Throwable t) {
                fetchMovies(movieId, attempt + 1);
            }
        };

        // on failure the next server in order is tried
        int index = AppConfig.getNetOrderedIndex(attempt);
        // Indexes 0 and 1 use the pooled API services. Indexes 2 and 3 use the redirect service
        // with a URL built from key index minus 2, so index 3 uses key 1 followed by
        // related_movies.php. Index 4 or above enqueues nothing, which stops the retries.
        if (index < 2) {
            ApiClientPool.getService(index).getRelatedMovies(movieId, 12, AppConstants.getVersionInfo())
                    .enqueue(callback);
        } else if (index < 4) {
            RedirectApiProvider.getRedirectService().getRelatedMoviesByUrl(movieId, 12, AppConstants.getVersionInfo(), ApiKeys.getKey(index - 2) + "related_movies.php")
                    .enqueue(callback);
        }

    }

    private void onMoviesLoaded(Response<ArrayList<ModelMovie>> response) {
        if (response.isSuccessful()) {
            activity.showMovies(response.body());
        }
    }
}
