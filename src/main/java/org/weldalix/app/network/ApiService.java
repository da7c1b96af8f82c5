/*
 * Declares the Retrofit calls to the API scripts. ApiClientPool.getService turns it into a service
 * whose relative paths resolve against that slot's base URL. Each method returns a Call that the
 * caller must enqueue or execute. Gson converts the answer into the declared type, or it is left
 * as a raw ResponseBody.
 */
package org.weldalix.app.network;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.model.ServerInfo;
import org.weldalix.app.vpn.data.Profile;

/**
 * The API's scripts relative to a pooled base URL (see ApiClientPool.getService). The values go
 * as form fields; a null value is left out.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("vars.php")
    Call<ServerInfo> getServerInfo(@Field("device_info") String deviceInfo, @Field("last_movie_id") int lastMovieId,
                                   @Field("last_updated") String lastUpdated, @Field("country") String country,
                                   @Field("version") String version);

    /**
     * The int fields are always sent because an int cannot be null; only name, year and version
     * can be left out.
     */
    @FormUrlEncoded
    @POST("movies.php")
    Call<ArrayList<ModelMovie>> getMovies(@Field("name") String name, @Field("year") String year, @Field("genre") int genre,
                                          @Field("country") int country, @Field("orderby") int orderby, @Field("offset") int offset,
                                          @Field("count") int count, @Field("type") int type, @Field("version") String version);

    @FormUrlEncoded
    @POST("related_movies.php")
    Call<ArrayList<ModelMovie>> getRelatedMovies(@Field("movie_id") int movieId, @Field("count") int count,
                                                 @Field("version") String version);

    /**
     * Records that movieId was played after prevId.
     */
    @FormUrlEncoded
    @POST("played_movies.php")
    Call<ResponseBody> postPlayed(@Field("prev_id") int prevId, @Field("movie_id") int movieId,
                                  @Field("version") String version);

    @GET
    Call<ResponseBody> fetch(@Url String url);

    /**
     * Works like fetch, but Gson turns the JSON list into Profile objects.
     */
    @GET
    Call<ArrayList<Profile>> getServers(@Url String url);
}
