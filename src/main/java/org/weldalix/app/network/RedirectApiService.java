/*
 * Mirrors ApiService's form posts for cases where the script address is known in full.
 * RedirectApiProvider builds it on the redirect URL, which matters only when a given address is
 * relative. Results convert through Gson exactly as in ApiService.
 */
package org.weldalix.app.network;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.model.ServerInfo;

/**
 * The calls of ApiService sent to a full address given as the last argument. The values go as
 * form fields (Retrofit takes no @Url after a @Query).
 */
public interface RedirectApiService {

    @FormUrlEncoded
    @POST
    Call<ServerInfo> getServerInfoFromUrl(@Field("device_info") String deviceInfo, @Field("last_movie_id") int lastMovieId,
                                          @Field("last_updated") String lastUpdated, @Field("country") String country,
                                          @Field("version") String version, @Url String url);

    /**
     * The int search fields are always sent; a null name, year or version is left out.
     */
    @FormUrlEncoded
    @POST
    Call<ArrayList<ModelMovie>> getMoviesFromUrl(@Field("name") String name, @Field("year") String year, @Field("genre") int genre,
                                                 @Field("country") int country, @Field("orderby") int orderby, @Field("offset") int offset,
                                                 @Field("count") int count, @Field("type") int type, @Field("version") String version,
                                                 @Url String url);

    /**
     * Same fields as ApiService.getRelatedMovies, posted to the address given in url.
     */
    @FormUrlEncoded
    @POST
    Call<ArrayList<ModelMovie>> getRelatedMoviesByUrl(@Field("movie_id") int movieId, @Field("count") int count,
                                                      @Field("version") String version, @Url String url);

    /**
     * Returns the raw body unparsed, as ApiService.postPlayed does.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postPlayedByUrl(@Field("prev_id") int prevId, @Field("movie_id") int movieId,
                                       @Field("version") String version, @Url String url);
}
