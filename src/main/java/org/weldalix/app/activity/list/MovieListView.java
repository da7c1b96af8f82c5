/*
 * Owns the movie grid of MovieListActivity: the adapter, the loading stub, and the filter and sort
 * panels. It pages server results by advancing the shared search model's offset after each
 * appended page, and asks the activity for more when EndlessScrollListener fires. It refills watch
 * list and history lists from AppConfig. Filter and sort changes come back through onQueryChanged,
 * which passes control to the activity.
 */
package org.weldalix.app.activity.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import java.util.ArrayList;
import java.util.List;

import org.weldalix.app.R;
import org.weldalix.app.activity.details.DetailActivity;
import org.weldalix.app.activity.details.ShowActivity;
import org.weldalix.app.activity.filter.FilterView;
import org.weldalix.app.activity.filter.OnQueryChangedListener;
import org.weldalix.app.activity.filter.SortView;
import org.weldalix.app.activity.helper.GridRecyclerFactory;
import org.weldalix.app.adapter.MovieAdapter;
import org.weldalix.app.custom.adapter.BaseAdapter;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.model.ModelSearch;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.util.ListUtils;
import org.weldalix.app.util.Logger;

public class MovieListView implements OnQueryChangedListener, EndlessScrollListener.OnLoadMoreListener {

    private MovieListActivity activity;

    private RecyclerView recyclerView;
    private ViewStub loadingStub;

    private MovieAdapter adapter;
    private FilterView filterView;
    private SortView sortView;

    /**
     * Set by setSource after construction; initViews runs in the constructor, but its listeners
     * read source only later, when events arrive.
     */
    private ListSource source;
    private ModelSearch searchParams;

    public MovieListView(MovieListActivity activity) {
        this.activity = activity;
        initViews();
    }


    public MovieListView setSource(ListSource source) {
        this.source = source;
        return this;
    }

    public MovieListView setSearchParams(ModelSearch params) {
        this.searchParams = params;
        return this;
    }

    private void initViews() {
        loadingStub = activity.findViewById(R.id.stubLoading);

        ArrayList<ModelMovie> movies = new ArrayList<>();
        recyclerView = GridRecyclerFactory.create(activity, R.id.recyclerMovies, 3);

        adapter = new MovieAdapter(activity, movies, true);
        recyclerView.setAdapter(adapter);

        // This object is the load-more listener, so paging decisions go through onLoadMore.
        recyclerView.addOnScrollListener(new EndlessScrollListener(adapter, this));

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                ModelMovie movie = (ModelMovie) adapter.getItem(position);
                if (movie.isMovie()) {
                    activity.launchWithAd(DetailActivity.newIntent(activity, movie));
                } else {
                    activity.launchWithAd(ShowActivity.newIntent(activity, movie));
                }
            }
        });
        filterView = activity.findViewById(R.id.filterLayout);
        filterView.setOnQueryChangedListener(this);
        sortView = activity.findViewById(R.id.sortLayout);
        sortView.setOnQueryChangedListener(this);
    }

    void refreshWatchList() {
        // All three empty-state layouts are hidden first, so only the ones for the current source
        // can show.
        activity.findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
        activity.findViewById(R.id.layoutEmptyWatchList).setVisibility(View.GONE);
        activity.findViewById(R.id.layoutEmptyHistory).setVisibility(View.GONE);
        if (source == ListSource.FAVORITE) {
            ArrayList<ModelMovie> movies = AppConfig.getWatchList().getMovies();
            if (ListUtils.isEmpty(movies)) {
                adapter.clear();
                activity.findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.layoutEmptyWatchList).setVisibility(View.VISIBLE);
            } else {
                // The movies are copied into a new ArrayList, so the adapter gets a list separate
                // from the one the watch list returned.
                ArrayList<ModelMovie> items = new ArrayList<>();
                items.addAll(movies);
                adapter.setItems(items);
            }
        }
    }

    void refreshHistory() {
        activity.findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
        activity.findViewById(R.id.layoutEmptyWatchList).setVisibility(View.GONE);
        activity.findViewById(R.id.layoutEmptyHistory).setVisibility(View.GONE);
        if (source == ListSource.HISTORY) {
            List<ModelMovie> history = AppConfig.getWatchHistory().getMovies();
            if (ListUtils.isEmpty(history)) {
                adapter.clear();
                activity.findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.layoutEmptyHistory).setVisibility(View.VISIBLE);
            } else {
                // The history List is copied into a new ArrayList before it is handed to the
                // adapter.
                ArrayList<ModelMovie> items = new ArrayList<>();
                items.addAll(history);
                adapter.setItems(items);
            }
        }
    }

    void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingStub.setVisibility(View.VISIBLE);
        } else {
            loadingStub.setVisibility(View.GONE);
        }
    }

    void appendMovies(ArrayList<ModelMovie> movies) {
        // A null or empty page leaves the offset unchanged, so no further paging is possible for
        // this query.
        if (ListUtils.isEmpty(movies)) {
            return;
        }
        adapter.appendItems(movies);
        // The offset advances by 90 whatever the page size. Example: pages of 90 and 40 give 130
        // items, and 130 % 90 is not 0, so EndlessScrollListener stops asking for more.
        searchParams.offset += 90;
        Logger.info(">>> updateList: " + searchParams.offset);
    }

    void clearAdapter() {
        adapter.clear();
    }

    void toggleFilter() {
        if (filterView.getVisibility() != View.VISIBLE) {
            // The panel gets the current search model before it opens, so it starts from the
            // active values.
            filterView.setSearchModel(searchParams);
            filterView.show();
        } else {
            filterView.hide();
        }
    }

    void hideFilter() {
        filterView.hide();
    }

    void toggleSort() {
        // As with the filter panel, the current search model is passed in before the sort panel is
        // shown.
        if (sortView.getVisibility() != View.VISIBLE) {
            sortView.setSearchModel(searchParams);
            sortView.show();
        } else {
            sortView.hide();
        }
    }

    void hideSort() {
        sortView.hide();
    }

    @Override
    public void onLoadMore() {
        adapter.setLoading(false);
        // Local sources load everything at once and have no further pages.
        if (source == ListSource.FAVORITE || source == ListSource.HISTORY) {
            return;
        }
        activity.loadMovies();
    }

    @Override
    public void onQueryChanged(ModelSearch params) {
        // Stores the panel's model here; applyGenreFilter then clears the list, sets the title
        // from the activity's listSearchParams genre and loads from offset 0.
        this.searchParams = params;
        this.activity.applyGenreFilter();
    }
}
