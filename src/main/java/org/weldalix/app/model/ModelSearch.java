/*
 * Holds the filters and paging for a movie or TV listing request and turns them into Retrofit
 * calls. Factory methods set only the type, and isLoadable limits network loads to types 0 and 1.
 * A call goes either to a pooled service picked by network type or through a redirect service at a
 * URL built from a key. Parcel support carries the object between Android components, and toString
 * renders the same fields as a query string.
 */
package org.weldalix.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import retrofit2.Call;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.weldalix.app.AppConstants;
import org.weldalix.app.ApiKeys;
import org.weldalix.app.network.ApiClientPool;
import org.weldalix.app.network.RedirectApiProvider;

public class ModelSearch implements Parcelable {
    public String name;
    public String year;
    /**
     * Genre and country default to -1, the id StartupStatic returns for "All" or an empty name.
     */
    public int genre = -1;
    public int country = -1;
    public int orderby = 0;
    /**
     * Offset and count are the paging window sent with every call; count defaults to 90.
     */
    public int offset = 0;
    public int count = 90;
    public int type = 0;// 0 movies, 1 TV shows, 2 favorites, 3 history

    public ModelSearch() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing either order shifts
     * every later value.
     */
    protected ModelSearch(Parcel in) {
        name = in.readString();
        year = in.readString();
        genre = in.readInt();
        country = in.readInt();
        orderby = in.readInt();
        offset = in.readInt();
        count = in.readInt();
        type = in.readInt();
    }

    public static ModelSearch createMoviesModel() {
        return new ModelSearch();
    }

    public static ModelSearch createEpisodeModel() {
        ModelSearch model = new ModelSearch();
        model.type = 1;
        return model;
    }

    public static ModelSearch createFavoriteModel() {
        ModelSearch model = new ModelSearch();
        model.type = 2;
        return model;
    }

    public static ModelSearch createHistoryModel() {
        ModelSearch model = new ModelSearch();
        model.type = 3;
        return model;
    }

    /**
     * True only for types 0 and 1; favorites (2) and history (3) are never loaded through the
     * movie calls.
     */
    public boolean isLoadable() {
        return type < 2;
    }

    public Call<ArrayList<ModelMovie>> createMoviesCall(int netType) {
        // The network type selects which pooled service is used; every filter field plus the
        // version info is sent as an argument.
        return ApiClientPool.getService(netType).getMovies(name, year, genre, country, orderby, offset, count, type, AppConstants.getVersionInfo());
    }

    public Call<ArrayList<ModelMovie>> createMoviesProxyCall(int netType) {
        // The arguments match createMoviesCall, but the target URL is the key for netType with
        // "movies.php" appended.
        return RedirectApiProvider.getRedirectService().getMoviesFromUrl(name, year, genre, country, orderby, offset, count, type, AppConstants.getVersionInfo(),
                ApiKeys.getKey(netType) + "movies.php");
    }

    public String getSearchName() {
        // Favorites and History are checked first, so their labels, with their leading spaces, win
        // even when a name is set.
        if (type == 2)
            return "  Favorites";
        else if (type == 3)
            return "  History";
        // With an empty name, type 0 gives "All Movies" and any other type, such as 1, gives "All
        // TV Shows".
        if (TextUtils.isEmpty(name)) {
            if (type == 0) {
                return "All Movies";
            } else {
                return "All TV Shows";
            }
        } else {
            return name;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(year);
        dest.writeInt(genre);
        dest.writeInt(country);
        dest.writeInt(orderby);
        dest.writeInt(offset);
        dest.writeInt(count);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelSearch> CREATOR = new Creator<ModelSearch>() {
        @Override
        public ModelSearch createFromParcel(Parcel in) {
            return new ModelSearch(in);
        }

        @Override
        public ModelSearch[] newArray(int size) {
            return new ModelSearch[size];
        }
    };

    @Override
    public String toString() {
        // Example: name "a b", empty year and defaults give
        // "?name=a+b&genre=-1&orderby=0&country=-1&type=0&offset=0&count=90". Year is appended
        // unencoded, and if encoding throws the name is skipped.
        String out = "?";
        if (!TextUtils.isEmpty(name)) {
            try {
                out += "name=" + URLEncoder.encode(name, "UTF-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(year)) {
            out += "year=" + year + "&";
        }
        out += "genre=" + genre + "&orderby=" + orderby + "&country=" + country + "&type=" + type + "&offset=" + offset + "&count=" + count;

        return out;

    }
}
