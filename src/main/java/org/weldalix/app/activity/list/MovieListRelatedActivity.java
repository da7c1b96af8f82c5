/*
 * Shows a grid of movies related to one movie id, fetched once in onCreate with no paging. Each
 * failed call retries with the next network index, moving from the regular API clients to the
 * redirect service. The loading stub is hidden when a reply arrives or when the indexes run out.
 * Tapping an item opens a movie detail or show screen through launchWithAd.
 */
package org.weldalix.app.activity.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import org.weldalix.app.AppConstants;
import org.weldalix.app.ApiKeys;
import org.weldalix.app.R;
import org.weldalix.app.activity.AdHelper;
import org.weldalix.app.activity.helper.GridRecyclerFactory;
import org.weldalix.app.activity.details.DetailActivity;
import org.weldalix.app.activity.details.ShowActivity;
import org.weldalix.app.adapter.MovieAdapter;
import org.weldalix.app.custom.ExitAdActivity;
import org.weldalix.app.custom.adapter.BaseAdapter;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.network.ApiClientPool;
import org.weldalix.app.network.RedirectApiProvider;
import org.weldalix.app.store.AppConfig;

/**
 * Lists movies related to one movie. The id arrives as an intent extra set by
 * createRelatedIntent, so it stays with the screen it was opened for.
 */
public class MovieListRelatedActivity extends ExitAdActivity {

    /**
     * The intent extra key shared by createRelatedIntent and onCreate.
     */
    private static final String EXTRA_MOVIE_ID = "movie_id";

    private RecyclerView recyclerView;
    private ViewStub loadingStub;

    private MovieAdapter adapter;

    private AdView adView;


    public static Intent createRelatedIntent(Context context, int id) {
        return new Intent(context, MovieListRelatedActivity.class).putExtra(EXTRA_MOVIE_ID, id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setupToolbarTitle("Suggestions for You");
        initRecycler();

        adView = AdHelper.createBanner(this, 2);
        // If the extra is missing, the id defaults to 0 and the request is still made.
        loadRelated(getIntent().getIntExtra(EXTRA_MOVIE_ID, 0));
    }

    private void initRecycler() {
        loadingStub = findViewById(R.id.stubLoading);

        ArrayList<ModelMovie> movies = new ArrayList<>();
        recyclerView = GridRecyclerFactory.create(this, R.id.recyclerMovies, 3);

        adapter = new MovieAdapter(this, movies, true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The adapter is filled only with ModelMovie lists, so the cast holds.
                ModelMovie movie = (ModelMovie) adapter.getItem(position);
                if (movie.isMovie()) {
                    launchWithAd(DetailActivity.newIntent(activity, movie));
                } else {
                    launchWithAd(ShowActivity.newIntent(activity, movie));
                }
            }
        });
    }

    public void loadRelated(int id) {
        fetchRelated(id, 0);
    }

    /**
     * attempt is the attempt number, and each failure retries with the next one. The loading
     * indicator stays visible across retries. It is hidden on a response or once the mapped index
     * is 4 or higher.
     */
    private void fetchRelated(final int id, final int attempt) {
        // Set again on each retry, so the indicator stays visible until the chain ends.
        setLoading(true);

        final Callback<ArrayList<ModelMovie>> callback = new Callback<ArrayList<ModelMovie>>() {
            @Override
            public void onResponse(Call<ArrayList<ModelMovie>> call, Response<ArrayList<ModelMovie>> response) {
                // A non-successful response hides the indicator without retrying, so the list
                // stays empty.
                if (response.isSuccessful()) {
                    ArrayList<ModelMovie> movies = response.body();
                    showMovies(movies);
                } else {
                    setLoading(false);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ModelMovie>> call, Throwable t) {
                // Retries with the same id and the next attempt number; nothing stops the chain
                // except a response or running out of indexes.
                fetchRelated(id, attempt + 1);
            }
        };

        // Indexes below 2 use the regular clients, 2 and 3 the redirect service; beyond that every attempt failed
        int index = AppConfig.getNetOrderedIndex(attempt);
        if (index < 2) {
            ApiClientPool.getService(index).getRelatedMovies(
                    id, 90, AppConstants.getVersionInfo())
                    .enqueue(callback);
        } else if (index < 4) {
            // The key index is index - 2, so index 2 uses key 0 and index 3 uses key 1, with the
            // endpoint path appended to the key string.
            RedirectApiProvider.getRedirectService().getRelatedMoviesByUrl(
                    id, 90, AppConstants.getVersionInfo(), ApiKeys.getKey(index - 2) + "related_movies.php")
                    .enqueue(callback);
        } else {
            // All indexes failed; unlike MovieListLoader, no error message is shown here.
            setLoading(false);
        }
    }

    private void showMovies(ArrayList<ModelMovie> movies) {
        // The related list replaces any current items rather than being appended.
        adapter.setItems(movies);
        setLoading(false);
    }

    /**
     * Uses the same stub id that MovieListView uses in the shared activity_list layout.
     */
    void setLoading(boolean visible) {
        if (visible) {
            loadingStub.setVisibility(View.VISIBLE);
        } else {
            loadingStub.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.resumeBanner(adView);
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
        AdHelper.pauseBanner(adView);
        super.onPause();
    }
}
