/*
 * Checks ModelSearch's query string, its Parcel round trip, and the per-type flags and labels set
 * by its factory methods. toString stands for the whole state: it writes name, year, genre,
 * orderby, country, type, offset and count in that order, URL-encodes the name and leaves out an
 * empty name or year.
 */
package org.weldalix.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelSearchTest {

    @Test
    public void parcelKeepsEveryField() {
        ModelSearch search = ModelSearch.createEpisodeModel();
        search.name = "night";
        search.year = "2015";
        search.genre = 3;
        search.country = 4;
        search.orderby = 2;
        search.offset = 90;
        search.count = 30;

        Parcel parcel = Parcel.obtain();
        search.writeToParcel(parcel, 0);
        // The write leaves the position at the end, so it must return to 0 before createFromParcel
        // reads.
        parcel.setDataPosition(0);
        ModelSearch read = ModelSearch.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(search.toString(), read.toString());
        // createEpisodeModel sets type 1, where createMoviesModel gives type 0 in the next test.
        assertEquals("?name=night&year=2015&genre=3&orderby=2&country=4&type=1&offset=90&count=30", read.toString());
    }

    @Test
    public void queryEncodesTheNameAndSkipsEmptyParts() {
        ModelSearch search = ModelSearch.createMoviesModel();
        search.name = "a b&c";
        search.year = "";

        // A space becomes + and & becomes %26; movies and a bare ModelSearch share genre and
        // country -1, orderby 0, type 0 and count 90.
        assertEquals("?name=a+b%26c&genre=-1&orderby=0&country=-1&type=0&offset=0&count=90", search.toString());
        assertEquals("?genre=-1&orderby=0&country=-1&type=0&offset=0&count=90", new ModelSearch().toString());
    }

    @Test
    public void onlyServerListsLoadAndLabelsFollowTheType() {
        assertTrue(ModelSearch.createMoviesModel().isLoadable());
        assertTrue(ModelSearch.createEpisodeModel().isLoadable());
        assertFalse(ModelSearch.createFavoriteModel().isLoadable());
        assertFalse(ModelSearch.createHistoryModel().isLoadable());

        assertEquals("All Movies", ModelSearch.createMoviesModel().getSearchName());
        assertEquals("All TV Shows", ModelSearch.createEpisodeModel().getSearchName());
        ModelSearch favorites = ModelSearch.createFavoriteModel();
        favorites.name = "ignored";
        // Favorites and History labels ignore the name and begin with two spaces.
        assertEquals("  Favorites", favorites.getSearchName());
        assertEquals("  History", ModelSearch.createHistoryModel().getSearchName());
    }
}
