/*
 * Checks StartupStatic's lookups over genre, country and year lists parsed by Gson: by id they
 * give the entry or null, or its name with "All" as the fallback; by name they give the id, with
 * -1 as the fallback.
 */
package org.weldalix.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupStaticTest {

    @Test
    public void looksUpEntriesByIdAndByName() {
        StartupStatic statics = new Gson().fromJson("{\"genre\":[{\"id\":1,\"name\":\"Drama\"},{\"id\":2,\"name\":\"Comedy\"}],"
                + "\"country\":[{\"id\":5,\"name\":\"France\"}],\"year\":[{\"id\":9,\"name\":\"2015\"}]}", StartupStatic.class);

        assertEquals("Comedy", statics.getGenre(2).name);
        assertNull(statics.getGenre(3));
        assertEquals("France", statics.getCountry(5).name);
        assertEquals("Drama", statics.getGenreString(1));
        // Id 3 is not listed, so the string form falls back to "All" where getGenre gives null.
        assertEquals("All", statics.getGenreString(3));
        assertEquals("2015", statics.getYearString(9));
        assertEquals("All", statics.getCountryString(6));

        assertEquals(2, statics.getGenreId("Comedy"));
        assertEquals(9, statics.getYearId("2015"));
        assertEquals(5, statics.getCountryId("France"));
        assertEquals(-1, statics.getGenreId("Western"));
        // "All" is not a stored name, so it maps to -1 like any unknown name.
        assertEquals(-1, statics.getCountryId("All"));
        assertEquals(-1, statics.getYearId(""));
    }

    @Test
    public void missingListsGiveNoEntryAndAll() {
        // Nothing is parsed here, yet every lookup still answers, even for a null name.
        StartupStatic statics = new StartupStatic();

        assertNull(statics.getGenre(1));
        assertNull(statics.getCountry(1));
        assertEquals("All", statics.getGenreString(1));
        assertEquals("All", statics.getYearString(1));
        assertEquals(-1, statics.getGenreId(null));
    }
}
