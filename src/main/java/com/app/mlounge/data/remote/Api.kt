/*
 * Declares the Retrofit interfaces for the app's backend: movie and person metadata, stream
 * sources per media type, direct-url and adult resolves, and subtitles. createApi reads the base
 * URL each time it is called, so setting the property before a repository is built retargets it,
 * which the tests rely on. Gson maps each JSON reply into the model classes.
 */
package com.app.mlounge.data.remote

import com.app.mlounge.data.remote.model.AnimeSourcesResponse
import com.app.mlounge.data.remote.model.ChqStream
import com.app.mlounge.data.remote.model.DirectUrlResponse
import com.app.mlounge.data.remote.model.EpornerResolveResponse
import com.app.mlounge.data.remote.model.TmdbCombinedCreditsResponse
import com.app.mlounge.data.remote.model.TmdbMovieDetail
import com.app.mlounge.data.remote.model.TmdbPersonDetail
import com.i4studio.subslib.model.Subtitle
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** All of the app's HTTP goes to this one base URL, the system property `mlounge.api`. */
inline fun <reified T> createApi(): T = Retrofit.Builder()
    .baseUrl(System.getProperty("mlounge.api", "http://localhost:8089/"))
    .addConverterFactory(GsonConverterFactory.create())
    .build()
    .create(T::class.java)

interface TmdbApi {
    @GET("3/movie/{id}")
    suspend fun getMovieDetail(@Path("id") id: Int): TmdbMovieDetail

    @GET("3/person/{id}")
    suspend fun getPersonDetail(@Path("id") id: Int): TmdbPersonDetail

    @GET("3/person/{id}/combined_credits")
    suspend fun getPersonCredits(@Path("id") id: Int): TmdbCombinedCreditsResponse
}

interface SourceApi {
    /**
     * hd goes out as a query parameter, for example chq/movie/m?hd=true.
     */
    @GET("chq/movie/{name}")
    suspend fun movieSources(@Path("name") name: String, @Query("hd") hd: Boolean): List<ChqStream>

    @GET("chq/tv/{name}/{season}/{episode}")
    suspend fun tvSources(@Path("name") name: String, @Path("season") season: Int, @Path("episode") episode: Int, @Query("hd") hd: Boolean): List<ChqStream>

    @GET("anime/{name}/{episode}")
    suspend fun animeSources(@Path("name") name: String, @Path("episode") episode: Int, @Query("title") title: String): AnimeSourcesResponse

    @GET("eporner/{request}")
    suspend fun resolveAdult(@Path("request") request: String): EpornerResolveResponse

    @GET
    suspend fun resolveDirect(@Url url: String, @Header("Referer") referer: String?): DirectUrlResponse

    /**
     * mode is a lowercased MediaType name, such as movie.
     */
    @GET("subtitles/{mode}/{id}")
    suspend fun subtitles(@Path("mode") mode: String, @Path("id") id: Int, @Query("payload") payload: Int): List<Subtitle>
}
