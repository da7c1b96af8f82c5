package org.weldalix.app.activity.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.weldalix.app.R;
import org.weldalix.app.activity.web.WebActivity;
import org.weldalix.app.model.IndexableString;
import org.weldalix.app.model.ModelEpisode;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.model.ServerInfo;
import org.weldalix.app.model.StartupControl;
import org.weldalix.app.model.StartupStatic;
import org.weldalix.app.model.VideoModel;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;

/**
 * Both screens fill their views, then stop where they load related titles: that request passes
 * AppConstants, whose hidden strings cannot be read.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    private final ModelMovie movie = new ModelMovie();

    @Before
    public void setUp() {
        ServerInfo info = new ServerInfo();
        info.control = new StartupControl();
        info.statics = new StartupStatic();
        info.statics.countries = new ArrayList<>(Arrays.asList(new IndexableString(7, "France")));
        AppConfig.setServerInfo(info);
        movie.id = 5;
        movie.name = "Night Train";
        movie.year = "1995";
        movie.duration = "120 min";
        movie.rating = 7.5;
        movie.countries = new ArrayList<>(Arrays.asList(7));
    }

    private static void assertStopsAtHiddenStrings(ActivityController<?> controller) {
        Throwable stop = null;
        try {
            controller.setup();
        } catch (Throwable t) {
            stop = t;
        }
        while (stop != null && !(stop instanceof ExceptionInInitializerError || stop instanceof NoClassDefFoundError)) {
            stop = stop.getCause();
        }
        assertTrue("onCreate should stop at AppConstants", stop != null);
    }

    private static String text(ActivityController<?> controller, int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @Test
    public void movieScreenShowsTheMovieBeforeTheStop() {
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
                DetailActivity.newIntent(RuntimeEnvironment.getApplication(), movie));
        assertStopsAtHiddenStrings(controller);

        assertEquals("Night Train", text(controller, R.id.textName));
        assertEquals("France | 120 min | 1995", text(controller, R.id.textInformation));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_add_watch_list), text(controller, R.id.textAdd));
    }

    @Test
    public void showScreenListsItsEpisodesBeforeTheStop() {
        ModelEpisode first = new ModelEpisode();
        first.name = "Episode 1";
        ModelEpisode second = new ModelEpisode();
        second.name = "Episode 2";
        movie.episode = new ArrayList<>(Arrays.asList(first, second));
        ActivityController<ShowActivity> controller = Robolectric.buildActivity(ShowActivity.class,
                ShowActivity.newIntent(RuntimeEnvironment.getApplication(), movie));
        assertStopsAtHiddenStrings(controller);

        assertEquals("Night Train", text(controller, R.id.textName));
        RecyclerView episodes = controller.get().findViewById(R.id.recyclerEpisode);
        assertEquals(2, episodes.getAdapter().getItemCount());
    }

    @Test
    public void aScreenKeepsItsMovieWhenARelatedOneIsOpened() {
        ActivityController<DetailActivity> first = Robolectric.buildActivity(DetailActivity.class,
                DetailActivity.newIntent(RuntimeEnvironment.getApplication(), movie));
        assertStopsAtHiddenStrings(first);
        ModelMovie related = new ModelMovie();
        related.name = "Day Train";
        DetailActivity.newIntent(RuntimeEnvironment.getApplication(), related);

        first.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));

        Intent share = shadowOf(first.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Movie title: Night Train\n"));
    }

    @Test
    public void resultAfterReturningFromTheFirstPlaybackStillPlays() {
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
                DetailActivity.newIntent(RuntimeEnvironment.getApplication(), movie));
        assertStopsAtHiddenStrings(controller);
        Prefs.setLastMovieId(0);
        controller.start().resume();
        ArrayList<VideoModel> videos = new ArrayList<>(Arrays.asList(new VideoModel("720p", "http://127.0.0.1/v", 1, null)));

        // The first playback, then back to this screen with no last movie id stored yet.
        controller.get().onLoaded(videos);
        controller.pause().resume();
        shadowOf(controller.get()).clearNextStartedActivities();
        controller.get().onLoaded(videos);

        Intent player = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), player.getComponent().getClassName());
    }
}
