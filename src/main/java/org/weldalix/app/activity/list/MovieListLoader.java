/*
 * Fetches a page of movies for the shared search model and hands it to the list view, retrying
 * along AppConfig's ordered network indexes when a call fails. The loading flag prevents
 * overlapping loads, and the query counter tags each request so that replies from before a restart
 * are ignored.
 */
package org.weldalix.app.activity.list;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import org.weldalix.app.MyApp;
import org.weldalix.app.R;
import org.weldalix.app.custom.View.MessageUtils;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.model.ModelSearch;
import org.weldalix.app.store.AppConfig;

public class MovieListLoader {

    /**
     * True from load until a response arrives or every network index has been tried.
     */
    private boolean loading = false;
    /**
     * Counts the queries; a reply to an earlier query than the current one is dropped.
     */
    private int query = 0;

    private MovieListActivity activity;
    private ModelSearch searchParams;
    private MovieListView listView;

    public MovieListLoader(MovieListActivity activity) {
        this.activity = activity;
    }

    public MovieListLoader setSearchParams(ModelSearch searchParams) {
        this.searchParams = searchParams;
        return this;
    }

    public MovieListLoader setListView(MovieListView listView) {
        this.listView = listView;
        return this;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        listView.setLoadingVisible(true);
        // Each load starts again at attempt 0.
        requestPage(searchParams, 0);
    }

    /**
     * Starts a new query: the page still in flight is dropped, so the next load runs at once.
     */
    public void restart() {
        query++;
        loading = false;
    }

    private void requestPage(final ModelSearch params, final int attempt) {
        // Captured at request time. Example: load runs with query 0, restart raises it to 1, and
        // the old reply, tagged 0, is ignored.
        final int pageQuery = query;
        final Callback<ArrayList<ModelMovie>> callback = new Callback<ArrayList<ModelMovie>>() {
            @Override
            public void onResponse(Call<ArrayList<ModelMovie>> call, Response<ArrayList<ModelMovie>> response) {
                if (pageQuery == query) {
                    MovieListLoader.this.onResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ModelMovie>> call, Throwable t) {
                if (pageQuery == query) {
                    // Retries keep the same pageQuery, so a restart also ends the retry chain.
                    requestPage(params, attempt + 1);
                }
            }
        };

        // Indexes below 2 use the regular calls, 2 and 3 the proxy calls; beyond that every attempt failed
        int index = AppConfig.getNetOrderedIndex(attempt);
        // Example: index 3 gives proxy call 3 - 2 = 1.
        if (index < 2) {
            params.createMoviesCall(index).enqueue(callback);
        } else if (index < 4) {
            params.createMoviesProxyCall(index - 2).enqueue(callback);
        } else {
            listView.setLoadingVisible(false);
            loading = false;
            MessageUtils.showMessage(MyApp.getContext(), R.string.error_connect_server);
        }
    }

    /**
     * An unsuccessful response hides the loader without appending, retrying or advancing the
     * offset.
     */
    private void onResponse(Response<ArrayList<ModelMovie>> response) {
        if (response.isSuccessful()) {
            ArrayList<ModelMovie> movies = response.body();
            listView.appendMovies(movies);
        }
        listView.setLoadingVisible(false);
        loading = false;
    }

}
