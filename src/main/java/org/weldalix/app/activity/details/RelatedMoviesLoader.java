/*
 * Fetches related movies for the detail screen and posts played-movie pairs, walking through
 * backends until one answers. Each attempt number is mapped to an index by
 * AppConfig.getNetOrderedIndex. Indexes 0 and 1 use ApiClientPool services, and indexes 2 and 3
 * use the redirect service with a URL built from ApiKeys.getKey(index - 2) and a script name. A
 * larger index ends the chain. Related results go to the DetailActivityBinder given by
 * setPresenter, which must be set before a response arrives.
 */
package org.weldalix.app.activity.details;

import android.view.View;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.util.ArrayList;

import org.weldalix.app.ApiKeys;
import org.weldalix.app.AppConstants;
import org.weldalix.app.R;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.network.ApiClientPool;
import org.weldalix.app.network.RedirectApiProvider;
import org.weldalix.app.store.AppConfig;

public class RelatedMoviesLoader {

    DetailActivityBinder presenter;
    DetailActivity activity;

    public RelatedMoviesLoader(DetailActivity activity) {
        this.activity = activity;
    }

    public RelatedMoviesLoader setPresenter(DetailActivityBinder presenter) {
        this.presenter = presenter;
        return this;
    }

    public void loadRelatedMovies(final int movieId) {
        // Starts the chain at attempt 0.
        fetchRelatedMovies(movieId, 0);
    }

    /**
     * attempt is the attempt number. Each failure calls this again with attempt + 1, until the
     * index runs out.
     */
    private void fetchRelatedMovies(final int movieId, final int attempt) {
        // The progress view is shown again on each attempt and hidden on a response or when no
        // backend is left.
        activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);

        retrofit2.Callback<ArrayList<ModelMovie>> callback = new retrofit2.Callback<ArrayList<ModelMovie>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<ModelMovie>> call, Response<ArrayList<ModelMovie>> response) {
                // Any HTTP response, successful or not, ends the chain; only a transport failure
                // moves on. For example, attempt 0 failing retries with getNetOrderedIndex(1).
                onRelatedLoaded(response);
            }

            @Override
            public void onFailure(retrofit2.Call<ArrayList<ModelMovie>> call, Throwable t) {
                fetchRelatedMovies(movieId, attempt + 1);
            }
        };

        int index = AppConfig.getNetOrderedIndex(attempt);
        // Index 2 builds its URL from key 0, and index 3 from key 1.
        if (index < 2) {
            ApiClientPool.getService(index).getRelatedMovies(movieId, 13, AppConstants.getVersionInfo()).enqueue(callback);
        } else if (index < 4) {
            RedirectApiProvider.getRedirectService()
                    .getRelatedMoviesByUrl(movieId, 13, AppConstants.getVersionInfo(), ApiKeys.getKey((index - 2)) + "related_movies.php")
                    .enqueue(callback);
        } else {
            // No backend is left, so the spinner stops and no related list is shown.
            activity.findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }

    private void onRelatedLoaded(Response<ArrayList<ModelMovie>> response) {
        activity.findViewById(R.id.progress).setVisibility(View.GONE);
        // Error responses only hide the progress view and leave the related list untouched.
        if (response.isSuccessful()) {
            presenter.loadRelatedMovies(response.body());
        }
    }

    public void recordPlayed(final int prevId, final int id) {
        sendPlayedRecord(prevId, id, 0);
    }

    /**
     * Uses the same fallback as the related fetch, but ignores the response body and shows no
     * progress. At index 4 or more, the record is dropped silently.
     */
    private void sendPlayedRecord(final int prevId, final int id, final int attempt) {
        retrofit2.Callback<ResponseBody> callback = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                sendPlayedRecord(prevId, id, attempt + 1);
            }

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
            }
        };

        int index = AppConfig.getNetOrderedIndex(attempt);
        if (index < 2) {
            ApiClientPool.getService(index).postPlayed(prevId, id, AppConstants.getVersionInfo()).enqueue(callback);
        } else if (index < 4) {
            RedirectApiProvider.getRedirectService()
                    .postPlayedByUrl(prevId, id, AppConstants.getVersionInfo(), ApiKeys.getKey((index - 2)) + "played_movies.php")
                    .enqueue(callback);
        }
    }


}
