/*
 * Wraps SourceApi for the stream resolve: resolveStream hands the work to StreamResolveProducer
 * and turns its steps into a flow of events, while the loaders here fetch sources per media type.
 * The loaders log a failed request through orNull and yield an empty list or null instead of
 * throwing.
 */
package com.app.mlounge.data.repository

import com.app.mlounge.data.anime.AnimeSubtitleStore
import com.app.mlounge.data.remote.SourceApi
import com.app.mlounge.data.remote.createApi
import com.app.mlounge.data.remote.model.ChqStream
import com.app.mlounge.data.remote.model.EpornerResolveResponse
import com.app.mlounge.ui.viewmodel.settingsNode
import com.app.mlounge.util.AppLogger
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import okhttp3.OkHttpClient
import okhttp3.Request

class StreamRepository(private val api: SourceApi = createApi()) {

    /** Runs the producer: each source is tried in order, and each step comes out as an event. */
    fun resolveStream(mediaType: String, name: String, season: Int, episode: Int, overrideName: String?, englishTitle: String): Flow<StreamResolveEvent> =
        channelFlow {
            // channelFlow lets the producer send from several coroutines; with puts both the
            // producer and this channel scope in reach of produce.
            with(StreamResolveProducer(this@StreamRepository, mediaType, name, season, episode, overrideName, englishTitle)) { produce() }
        }

    /**
     * HD is on unless the saved hd setting says otherwise.
     */
    fun fetchHdPreference(): Boolean = settingsNode().getBoolean("hd", true)

    suspend fun loadMovieSources(hd: Boolean, name: String): List<ChqStream> =
        orNull("Movie sources for $name") { api.movieSources(name, hd) }.orEmpty()

    suspend fun loadTvSources(hd: Boolean, name: String, season: Int, episode: Int): List<ChqStream> =
        orNull("TV sources for $name") { api.tvSources(name, season, episode, hd) }.orEmpty()

    /** Sends each anime source into [scope], and leaves the episode's subtitle tracks in [AnimeSubtitleStore]. */
    suspend fun loadAnimeSources(scope: ProducerScope<ChqStream>, name: String, title: String, episode: Int) {
        // A failed request returns here without touching the store, so tracks from an earlier
        // resolve stay there.
        val response = orNull("Anime sources for $name") { api.animeSources(name, episode, title) } ?: return
        // The tracks are stored before any source is sent.
        AnimeSubtitleStore.put(response.subtitles.orEmpty())
        response.sources.orEmpty().forEach { scope.send(it) }
    }

    suspend fun resolveAdult(request: String, name: String): EpornerResolveResponse? =
        orNull("Adult sources for $name") { api.resolveAdult(request) }

    /** A direct source's url answers the playable url. */
    suspend fun resolveDirect(source: ChqStream, referer: String?): String? =
        api.resolveDirect(source.url.orEmpty(), referer).url

    /** "ok" when the url answers 2xx with a body. */
    fun resolveEmbed(client: OkHttpClient, url: String, source: ChqStream): String? {
        val request = Request.Builder().url(url).apply { source.referer?.let { header("Referer", it) } }.build()
        // Example: a 404, or a 200 with an empty body, gives null; use closes the response either
        // way, and a network exception reaches the caller.
        return client.newCall(request).execute().use { if (it.isSuccessful && !it.body!!.source().exhausted()) "ok" else null }
    }

    /**
     * Catches any Exception from the request, logs it under what, and returns null.
     */
    private suspend fun <T> orNull(what: String, request: suspend () -> T): T? = try {
        request()
    } catch (e: Exception) {
        AppLogger.log("StreamRepo", "$what failed: ${e.message}")
        null
    }
}
