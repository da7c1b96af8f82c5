/*
 * Hosts a movie grid screen. Static factories stage the title, source and search model, and
 * onCreate builds a MovieListView and a MovieListLoader that share one ModelSearch. Search, filter
 * and sort changes clear the list, reset the offset to 0 and load again. Server lists load in
 * onCreate, while watch list and history lists are refilled from stored data in onResume.
 */
package org.weldalix.app.activity.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;

import org.weldalix.app.MyApp;
import org.weldalix.app.R;
import org.weldalix.app.activity.AdHelper;
import org.weldalix.app.custom.ExitAdActivity;
import org.weldalix.app.custom.listener.MenuFilterListener;
import org.weldalix.app.model.ModelHomeItem;
import org.weldalix.app.model.ModelSearch;
import org.weldalix.app.store.AppConfig;

/**
 * Shows a grid of movies from one ListSource. The title, source and search model are static
 * fields, so one of the create...Intent factories must run right before each launch. A bare Intent
 * reuses whatever the last factory left behind. Each screen keeps the source and search model it
 * was created with, so a screen opened later does not change them.
 */
public class MovieListActivity extends ExitAdActivity {

    private static String title = "";
    private static ModelSearch searchParams;
    private static ListSource source = ListSource.SERVER;
    /**
     * The copy holds the same ModelSearch object the factory built, and the view, the loader and
     * the menu callbacks all change that object in place.
     */
    private ModelSearch listSearchParams = searchParams;
    private ListSource listSource = source;

    private MovieListView listView;
    private MovieListLoader loader;

    private AdView adView;

    public static Intent createAllVideosIntent(Context context) {
        MovieListActivity.title = MyApp.getContext().getResources().getString(R.string.string_all_videos);
        MovieListActivity.source = ListSource.SERVER;
        MovieListActivity.searchParams = new ModelSearch();
        return new Intent(context, MovieListActivity.class);
    }

    public static Intent createTvShowsIntent(Context context) {
        MovieListActivity.title = "TV Shows";
        MovieListActivity.source = ListSource.SERVER;
        MovieListActivity.searchParams = new ModelSearch();
        MovieListActivity.searchParams.type = 1;
        return new Intent(context, MovieListActivity.class);
    }

    public static Intent createHomeItemIntent(Context context, ModelHomeItem item) {
        MovieListActivity.title = item.name;
        MovieListActivity.source = ListSource.SERVER;
        MovieListActivity.searchParams = new ModelSearch();
        MovieListActivity.searchParams.genre = item.genre;
        MovieListActivity.searchParams.orderby = item.orderby;
        MovieListActivity.searchParams.type = item.type;
        return new Intent(context, MovieListActivity.class);
    }

    public static Intent createSearchIntent(Context context, String searchQuery) {
        MovieListActivity.title = searchQuery;
        MovieListActivity.source = ListSource.SERVER;
        MovieListActivity.searchParams = new ModelSearch();
        MovieListActivity.searchParams.name = searchQuery;
        return new Intent(context, MovieListActivity.class);
    }

    public static Intent createWatchListIntent(Context context) {
        MovieListActivity.title = MyApp.getContext().getResources().getString(R.string.string_watch_list);
        MovieListActivity.source = ListSource.FAVORITE;
        MovieListActivity.searchParams = new ModelSearch();
        return new Intent(context, MovieListActivity.class);
    }

    public static Intent createHistoryIntent(Context context) {
        MovieListActivity.title = MyApp.getContext().getResources().getString(R.string.string_history);
        MovieListActivity.source = ListSource.HISTORY;
        MovieListActivity.searchParams = new ModelSearch();
        return new Intent(context, MovieListActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // title is the static field, so it shows whatever the last factory or applyGenreFilter
        // stored.
        setupToolbarTitle(title);
        // initLists must run before loadMovies, because loadMovies calls the loader that initLists
        // creates.
        initLists();

        adView = AdHelper.createBanner(this, 2);
        loadMovies();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.resumeBanner(adView);
        // onResume also runs after onCreate and on every return to the screen, so the watch list
        // and history are re-read each time and show changes made on other screens.
        if (listSource == ListSource.FAVORITE) {
            listView.refreshWatchList();
        } else if (listSource == ListSource.HISTORY) {
            listView.refreshHistory();
        }
    }

    @Override
    protected void onPause() {
        AdHelper.pauseBanner(adView);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_order, menu);
        super.setupSearchMenu(menu, new MenuFilterListener() {
            @Override
            public void onQuerySubmit(String name) {
                // clearMovies restarts the loader, so a reply to the previous query is dropped.
                // The offset goes back to 0 because appendMovies advanced it by 90 for each page.
                clearMovies();

                listSearchParams.offset = 0;
                listSearchParams.name = name;

                loadMovies();
            }

            @Override
            public void onQueryChange(String query) {
                clearMovies();

                listSearchParams.offset = 0;
                listSearchParams.name = query;

                loadMovies();
            }

            @Override
            public void onSearchClosed() {
                clearMovies();

                listSearchParams.offset = 0;
                listSearchParams.name = "";

                loadMovies();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The sort panel is hidden first so that at most one of the two panels is shown.
            case R.id.menuFilter:
                listView.hideSort();
                listView.toggleFilter();
                return true;
            case R.id.menuOrder:
                listView.hideFilter();
                listView.toggleSort();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * The view and the loader get the same listSearchParams, so an offset advanced by the view is
     * the one the loader requests next.
     */
    private void initLists() {
        listView = new MovieListView(this)
                .setSource(listSource)
                .setSearchParams(listSearchParams);

        loader = new MovieListLoader(this)
                .setListView(listView)
                .setSearchParams(listSearchParams);
    }

    void loadMovies() {
        // Local sources have no server pages; onResume fills them instead.
        if (listSource == ListSource.FAVORITE || listSource == ListSource.HISTORY) {
            return;
        }
        loader.load();
    }

    /**
     * Restarting the loader clears its loading flag, so a load that follows runs at once even if a
     * page is still in flight.
     */
    void clearMovies() {
        listView.clearAdapter();
        loader.restart();
    }

    public void applyGenreFilter() {
        clearMovies();

        // The static title is updated as well, so a screen created afterwards without a factory
        // call starts with this genre title.
        MovieListActivity.title = AppConfig.getServerInfo().statics.getGenreString(listSearchParams.genre);
        setupToolbarTitle(title);

        // Filtering switches to SERVER, so a filter applied on a watch list or history screen
        // turns it into a server list.
        listSource = ListSource.SERVER;
        listView.setSource(listSource);
        listSearchParams.offset = 0;

        loadMovies();
    }

}
