/*
 * Checks WatchList: movies are kept newest first, adding an id already listed changes nothing,
 * removal reports whether anything was removed, each change is saved so WatchList.load sees it,
 * and an unreadable saved file loads as an empty list. The static movie and ids helpers are shared
 * with WatchHistoryTest.
 */
package org.weldalix.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weldalix.app.model.ModelEpisode;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.util.SharedDataStore;

@RunWith(RobolectricTestRunner.class)
public class WatchListTest {

    static ModelMovie movie(int id) {
        ModelMovie movie = new ModelMovie();
        movie.id = id;
        movie.name = "Title " + id;
        return movie;
    }

    static List<Integer> ids(List<ModelMovie> movies) {
        List<Integer> ids = new ArrayList<>();
        for (ModelMovie movie : movies) {
            ids.add(movie.id);
        }
        return ids;
    }

    @Test
    public void keepsNewestFirstByIdAcrossReloads() {
        ModelMovie show = movie(2);
        // Giving the show one episode makes isMovie false after reload, which shows the episode
        // list survives saving.
        show.episode = new ArrayList<>(Arrays.asList(new ModelEpisode()));
        WatchList list = new WatchList();
        list.addMovie(movie(1));
        list.addMovie(show);
        // an id already listed stays where it is
        list.addMovie(movie(1));
        assertEquals(Arrays.asList(2, 1), ids(WatchList.load().getMovies()));
        assertFalse(WatchList.load().getMovies().get(0).isMovie());

        assertTrue(list.removeMovie(movie(2)));
        // The second removal finds nothing and returns false.
        assertFalse(list.removeMovie(movie(2)));
        WatchList reloaded = WatchList.load();
        assertEquals(Arrays.asList(1), ids(reloaded.getMovies()));
        assertTrue(reloaded.containsMovie(movie(1)));
        assertEquals("Title 1", reloaded.getMovieById(1).name);
    }

    @Test
    public void unreadableFileGivesAnEmptyList() throws Exception {
        // Writes text that is not JSON into fav.dat, the file that WatchList.load reads here.
        SharedDataStore.saveSharedData(RuntimeEnvironment.getApplication(), "not json", "fav.dat");

        assertTrue(WatchList.load().getMovies().isEmpty());
    }
}
