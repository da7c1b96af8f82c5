/*
 * Maps a movie's genre and country ids to display names through lookup tables in the server info,
 * and joins a list of names for display. Both lookups give a new list each call and never return
 * null.
 */
package org.weldalix.app.activity.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.weldalix.app.model.IndexableString;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.model.StartupStatic;
import org.weldalix.app.store.AppConfig;

/**
 * Turns a movie's genre and country ids into the names listed in the server's static section.
 * Ids the section does not list are left out.
 */
public class MovieInfoFormatter {

    public static List<String> getGenres(ModelMovie movie) {
        List<String> names = new ArrayList<>();
        // A movie without genre ids gives an empty list, not null.
        if (movie.genres == null) {
            return names;
        }
        // The tables are read from the current server info on each call.
        StartupStatic statics = AppConfig.getServerInfo().statics;
        for (Integer id : movie.genres) {
            IndexableString genre = statics.getGenre(id);
            // Unknown ids are skipped: ids [1, 99] with only 1 in the table give a one-name list.
            // Order follows the movie's ids and repeated ids repeat the name.
            if (genre != null) {
                names.add(genre.name);
            }
        }
        return names;
    }

    public static List<String> getCountries(ModelMovie movie) {
        List<String> names = new ArrayList<>();
        // A movie without country ids gives an empty list, not null.
        if (movie.countries == null) {
            return names;
        }
        StartupStatic statics = AppConfig.getServerInfo().statics;
        for (Integer id : movie.countries) {
            IndexableString country = statics.getCountry(id);
            // Same rule as for genres: an id missing from the table adds nothing.
            if (country != null) {
                names.add(country.name);
            }
        }
        return names;
    }

    /**
     * ["Drama", "Comedy"] gives "Drama, Comedy"; an empty list gives "".
     */
    public static String join(List<String> list) {
        return TextUtils.join(", ", list);
    }
}
