package org.weldalix.app.activity.helper;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weldalix.app.model.IndexableString;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.model.ServerInfo;
import org.weldalix.app.model.StartupStatic;
import org.weldalix.app.store.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MovieInfoFormatterTest {

    @Test
    public void namesTheKnownIdsInTheMoviesOrder() {
        ServerInfo info = new ServerInfo();
        info.statics = new StartupStatic();
        info.statics.genres = new ArrayList<>(Arrays.asList(new IndexableString(1, "Drama"), new IndexableString(2, "Comedy")));
        info.statics.countries = new ArrayList<>(Arrays.asList(new IndexableString(7, "France")));
        AppConfig.setServerInfo(info);
        ModelMovie movie = new ModelMovie();
        movie.genres = new ArrayList<>(Arrays.asList(2, 99, 1));

        assertEquals("Comedy, Drama", MovieInfoFormatter.join(MovieInfoFormatter.getGenres(movie)));
        assertEquals("", MovieInfoFormatter.join(MovieInfoFormatter.getCountries(movie)));
        AppConfig.setServerInfo(new ServerInfo());
    }
}
