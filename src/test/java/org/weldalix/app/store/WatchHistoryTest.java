/*
 * Checks that WatchHistory keeps at most 30 movies newest first, moves a rewatched movie to the
 * front instead of adding it twice, drops the oldest when a 31st arrives, and saves each change so
 * that WatchHistory.load sees the same order. It borrows the movie and ids helpers from
 * WatchListTest.
 */
package org.weldalix.app.store;

import static org.junit.Assert.assertEquals;
import static org.weldalix.app.store.WatchListTest.ids;
import static org.weldalix.app.store.WatchListTest.movie;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchHistoryTest {

    @Test
    public void rewatchMovesToTheFrontAndTheOldestGoesPastThirty() {
        WatchHistory history = new WatchHistory();
        for (int id = 1; id <= 30; id++) {
            history.addMovie(movie(id));
        }
        // Movie 1 is added again while the list is full, so it moves to the front and movie 2
        // becomes the oldest.
        history.addMovie(movie(1));
        List<Integer> ids = ids(history.getMovies());
        assertEquals(30, ids.size());
        assertEquals(1, (int) ids.get(0));
        assertEquals(30, (int) ids.get(1));
        assertEquals(2, (int) ids.get(29));

        history.addMovie(movie(31));
        List<Integer> stored = ids(WatchHistory.load().getMovies());
        assertEquals(30, stored.size());
        assertEquals(31, (int) stored.get(0));
        assertEquals(1, (int) stored.get(1));
        assertEquals(3, (int) stored.get(29));
    }
}
