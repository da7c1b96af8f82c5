/*
 * Fetches related titles for a show and reports a played event, trying a sequence of network
 * routes until one answers. Each request starts at attempt 0, and AppConfig.getNetOrderedIndex
 * maps the attempt to a route. Indexes below 2 use a direct client from ApiClientPool, 2 and 3 use
 * the redirect service with a URL built from an ApiKeys entry, and any network failure retries
 * with the next attempt. Related results go to the binder, so setBinder must be called before
 * loadRelated's response arrives.
 */
package org.weldalix.app.activity.details;

import android.view.View;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import org.weldalix.app.ApiKeys;
import org.weldalix.app.AppConstants;
import org.weldalix.app.R;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.network.ApiClientPool;
import org.weldalix.app.network.RedirectApiProvider;
import org.weldalix.app.store.AppConfig;

public class ShowDataLoader {
  ShowActivityBinder binder;
  ShowActivity activity;

  public ShowDataLoader(ShowActivity activity) {
    this.activity = activity;
  }

  public ShowDataLoader setBinder(ShowActivityBinder binder) {
    this.binder = binder;
    return this;
  }

  public void loadRelated(final int movieId) {
    fetchRelated(movieId, 0);
  }

  /**
   * Shows the progress view on every attempt. It asks for 13 titles, one more than the binder
   * displays, since the binder may drop the current show.
   */
  private void fetchRelated(final int movieId, final int attempt) {
    activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
    Callback<ArrayList<ModelMovie>> callback = new Callback<ArrayList<ModelMovie>>() {
      @Override public void onResponse(Call<ArrayList<ModelMovie>> call,
          Response<ArrayList<ModelMovie>> response) {
        onRelatedResponse(response);
      }

      @Override public void onFailure(Call<ArrayList<ModelMovie>> call, Throwable t) {
        // Only transport failures move to the next route; an HTTP error response ends the chain in
        // onRelatedResponse.
        fetchRelated(movieId, attempt + 1);
      }
    };
    int net = AppConfig.getNetOrderedIndex(attempt);
    if (net < 2) {
      ApiClientPool.getService(net)
          .getRelatedMovies(movieId, 13, AppConstants.getVersionInfo())
          .enqueue(callback);
    } else if (net < 4) {
      RedirectApiProvider.getRedirectService()
          .getRelatedMoviesByUrl(movieId, 13, AppConstants.getVersionInfo(),
              ApiKeys.getKey(net - 2) + "related_movies.php")
          .enqueue(callback);
    } else {
      // Once the routes run out, the progress view is hidden and no list is loaded.
      activity.findViewById(R.id.progress).setVisibility(View.GONE);
    }
  }

  private void onRelatedResponse(Response<ArrayList<ModelMovie>> response) {
    activity.findViewById(R.id.progress).setVisibility(View.GONE);
    // Non-success responses are dropped without a retry, so the related grid is never set up.
    if (response.isSuccessful()) {
      ArrayList<ModelMovie> relatedMovies = response.body();
      binder.loadRelatedMovies(relatedMovies);
    }
  }

  public void recordPlayed(final int prevId, final int movieId) {
    fetchPlayed(prevId, movieId, 0);
  }

  /**
   * Uses the same route sequence as fetchRelated, but with no progress view and the reply ignored.
   * When the index is 4 or higher, nothing is sent and the retries stop.
   */
  private void fetchPlayed(final int prevId, final int movieId, final int attempt) {
    Callback<ResponseBody> callback = new Callback<ResponseBody>() {
      @Override public void onResponse(Call<ResponseBody> call,
          Response<ResponseBody> response) {
        // The response is not used.
      }

      @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
        fetchPlayed(prevId, movieId, attempt + 1);
      }
    };
    int net = AppConfig.getNetOrderedIndex(attempt);
    if (net < 2) {
      ApiClientPool.getService(net)
          .postPlayed(prevId, movieId, AppConstants.getVersionInfo())
          .enqueue(callback);
    } else if (net < 4) {
      RedirectApiProvider.getRedirectService()
          .postPlayedByUrl(prevId, movieId, AppConstants.getVersionInfo(),
              ApiKeys.getKey(net - 2) + "played_movies.php")
          .enqueue(callback);
    }
  }
}
