package org.weldalix.app.activity.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import org.weldalix.app.R;
import org.weldalix.app.activity.details.DetailActivity;
import org.weldalix.app.activity.details.ShowActivity;
import org.weldalix.app.model.IndexableString;
import org.weldalix.app.model.ModelAdmobUnit;
import org.weldalix.app.model.ModelEpisode;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.model.ServerInfo;
import org.weldalix.app.model.StartupAdmob;
import org.weldalix.app.model.StartupControl;
import org.weldalix.app.model.StartupStatic;
import org.weldalix.app.store.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MovieListActivityTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServerInfo info = new ServerInfo();
        info.control = new StartupControl();
        info.statics = new StartupStatic();
        info.statics.genres = list(new IndexableString(1, "Action"), new IndexableString(2, "Drama"));
        info.statics.countries = list(new IndexableString(7, "France"));
        info.statics.years = list(new IndexableString(3, "2020"));
        AppConfig.setServerInfo(info);
        clearStoredLists();
    }

    @After
    public void tearDown() {
        clearStoredLists();
    }

    /** AppConfig keeps the lists in statics; emptying them makes the next test load its own. */
    private static void clearStoredLists() {
        for (ModelMovie movie : AppConfig.getWatchList().getMovies()) {
            AppConfig.getWatchList().removeMovie(movie);
        }
        for (ModelMovie movie : AppConfig.getWatchHistory().getMovies()) {
            AppConfig.getWatchHistory().removeMovie(movie);
        }
    }

    private static ArrayList<IndexableString> list(IndexableString... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static ModelMovie movie(int id, String name) {
        ModelMovie movie = new ModelMovie();
        movie.id = id;
        movie.name = name;
        movie.year = "2020";
        return movie;
    }

    private static MovieListActivity start(Intent intent) {
        MovieListActivity activity = Robolectric.buildActivity(MovieListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> shownTitles(MovieListActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerMovies);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            titles.add(((TextView) recycler.getChildAt(i).findViewById(R.id.textTitle)).getText().toString());
        }
        return titles;
    }

    private static List<String> spinnerItems(MovieListActivity activity, int id) {
        Spinner spinner = activity.findViewById(id);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    @Test
    public void watchListShowsStoredMoviesNewestFirst() {
        AppConfig.getWatchList().addMovie(movie(1, "First"));
        AppConfig.getWatchList().addMovie(movie(2, "Second"));

        MovieListActivity activity = start(MovieListActivity.createWatchListIntent(RuntimeEnvironment.getApplication()));

        assertEquals(Arrays.asList("Second", "First"), shownTitles(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals("Watch List", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void historyShowsWatchedMoviesAndNotTheWatchList() {
        AppConfig.getWatchList().addMovie(movie(1, "Saved"));
        AppConfig.getWatchHistory().addMovie(movie(3, "Watched"));

        MovieListActivity activity = start(MovieListActivity.createHistoryIntent(RuntimeEnvironment.getApplication()));

        assertEquals(Arrays.asList("Watched"), shownTitles(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutEmpty).getVisibility());
    }

    @Test
    public void emptyListsShowTheirOwnMessage() {
        MovieListActivity watchList = start(MovieListActivity.createWatchListIntent(RuntimeEnvironment.getApplication()));
        MovieListActivity history = start(MovieListActivity.createHistoryIntent(RuntimeEnvironment.getApplication()));

        assertTrue(shownTitles(watchList).isEmpty());
        assertEquals(View.VISIBLE, watchList.findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals(View.VISIBLE, watchList.findViewById(R.id.layoutEmptyWatchList).getVisibility());
        assertEquals(View.GONE, watchList.findViewById(R.id.layoutEmptyHistory).getVisibility());
        assertTrue(shownTitles(history).isEmpty());
        assertEquals(View.VISIBLE, history.findViewById(R.id.layoutEmptyHistory).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.layoutEmptyWatchList).getVisibility());
    }

    @Test
    public void filterPanelOpensWithAllAndTheServerLists() {
        MovieListActivity activity = start(MovieListActivity.createWatchListIntent(RuntimeEnvironment.getApplication()));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuFilter));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.filterLayout).getVisibility());
        assertEquals(Arrays.asList("All", "Action", "Drama"), spinnerItems(activity, R.id.spinnerGenre));
        assertEquals(Arrays.asList("All", "France"), spinnerItems(activity, R.id.spinnerCountry));
        assertEquals(Arrays.asList("All", "2020"), spinnerItems(activity, R.id.spinnerYear));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinnerGenre)).getSelectedItemPosition());
    }

    @Test
    public void sortPanelChecksTheCurrentOrderAndClosesTheFilter() {
        MovieListActivity activity = start(MovieListActivity.createWatchListIntent(RuntimeEnvironment.getApplication()));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuFilter));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuOrder));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.sortLayout).getVisibility());
        assertTrue(((RadioButton) activity.findViewById(R.id.radioSortLatest)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.radioSortYear)).isChecked());
        assertTrue(activity.findViewById(R.id.filterLayout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void tappingAStoredTitleOpensItsScreen() {
        ModelMovie show = movie(5, "A Show");
        show.episode = new ArrayList<>(Arrays.asList(new ModelEpisode()));
        AppConfig.getWatchList().addMovie(movie(4, "A Movie"));
        AppConfig.getWatchList().addMovie(show);
        MovieListActivity activity = start(MovieListActivity.createWatchListIntent(RuntimeEnvironment.getApplication()));
        RecyclerView recycler = activity.findViewById(R.id.recyclerMovies);

        recycler.getChildAt(0).performClick();
        Intent first = shadowOf(activity).getNextStartedActivity();
        recycler.getChildAt(1).performClick();
        Intent second = shadowOf(activity).getNextStartedActivity();

        assertEquals(ShowActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(DetailActivity.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void tapOpensTheTitleWhenInterstitialsAreOff() {
        StartupAdmob admob = new StartupAdmob();
        admob.appId = "app-id";
        admob.visibility = true;
        admob.inter = new ModelAdmobUnit();
        admob.inter.interval = 1;
        AppConfig.getServerInfo().admob = admob;
        AppConfig.getWatchList().addMovie(movie(4, "A Movie"));
        MovieListActivity activity = start(MovieListActivity.createWatchListIntent(RuntimeEnvironment.getApplication()));

        ((RecyclerView) activity.findViewById(R.id.recyclerMovies)).getChildAt(0).performClick();

        assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchListKeepsItsOwnListWhenHistoryIsOpenedOnTop() {
        ActivityController<MovieListActivity> watchList = Robolectric.buildActivity(MovieListActivity.class,
                MovieListActivity.createWatchListIntent(RuntimeEnvironment.getApplication())).setup();
        start(MovieListActivity.createHistoryIntent(RuntimeEnvironment.getApplication()));
        AppConfig.getWatchList().addMovie(movie(1, "Saved"));

        watchList.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Saved"), shownTitles(watchList.get()));
    }
}
