/*
 * Picks one playable stream for a title. Candidate sources are loaded from the repository
 * according to the media type, then probed one at a time, and progress is reported as
 * StreamResolveEvent values in the caller's channel. After LoadingStarted, a run sends
 * AttemptingSource for each source it reaches and finishes with one Ready or an Error, unless a
 * loading call throws. The OkHttp client built after loading is shared by every probe in that run.
 */
package com.app.mlounge.data.repository

import com.app.mlounge.data.remote.model.ChqStream
import com.app.mlounge.data.remote.model.EpornerResolveResponse
import com.app.mlounge.data.remote.model.EpornerSourceDetail
import com.app.mlounge.util.AppLogger
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Protocol

internal class StreamResolveProducer(
    private val repository: StreamRepository,
    private val mediaType: String,
    private val name: String,
    private val season: Int,
    private val episode: Int,
    private val overrideName: String?,
    private val englishTitle: String
) {
    suspend fun ProducerScope<StreamResolveEvent>.produce() {
        send(StreamResolveEvent.LoadingStarted())

        val hd = repository.fetchHdPreference()
        var sources: List<ChqStream> = emptyList()
        var baseName = name

        // A media type not matched here leaves sources empty, so the run ends with "No sources
        // found."
        when (mediaType) {
            "movie" -> {
                sources = supervisorScope { repository.loadMovieSources(hd, baseName) }
            }
            "tv" -> {
                sources = supervisorScope {
                    repository.loadTvSources(hd, name, season, episode)
                }
            }
            "anime" -> {
                // Only anime uses overrideName. The English title is cut at the first " - ", so
                // "Show - Part 2" is passed as "Show".
                baseName = overrideName ?: baseName
                // loadAnimeSources sends into this inner channel. toList waits for every source
                // before probing starts.
                sources = channelFlow<ChqStream> {
                    repository.loadAnimeSources(
                        this,
                        baseName,
                        englishTitle.substringBefore(" - "),
                        episode
                    )
                }.toList()
            }
            "adult" -> {
                val adultRequest = AdultRequest.fromName(baseName)
                val adultResp: EpornerResolveResponse? = withContext(Dispatchers.IO) {
                    repository.resolveAdult(adultRequest, baseName)
                }

                val adultMap = linkedMapOf<String, EpornerSourceDetail>()
                // Quality maps are merged in order. A repeated quality key takes the later entry's
                // value but keeps its first position.
                adultResp?.sources?.values?.forEach { adultMap.putAll(it) }

                // The label falls back to the quality key, and a missing url becomes an empty
                // string.
                sources = adultMap.map { (quality, item) ->
                    ChqStream(
                        item.label ?: quality,
                        item.url.orEmpty(),
                        item.label ?: quality,
                        "mp4",
                        "mp4",
                        null,
                        null
                    )
                }
            }
        }

        if (sources.isEmpty()) {
            send(StreamResolveEvent.Error("No sources found."))
            return
        }

        // Forces HTTP/1.1 and caps each probe at ten seconds.
        val client = OkHttpClient.Builder()
            .protocols(listOf(Protocol.HTTP_1_1))
            .callTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .followSslRedirects(true)
            .build()

        // Try each source in order; the first one that validates is emitted as ready.
        sources.forEachIndexed { index, source ->
            send(StreamResolveEvent.AttemptingSource(source.name ?: "Source", index + 1, sources.size))

            try {
                val url = if (source.isDirect == true) {
                    repository.resolveDirect(source, null)
                } else {
                    source.url
                }
                // A blank url skips this source without a Ready event.
                if (url.isNullOrBlank()) return@forEachIndexed
                val result = withContext(Dispatchers.IO) {
                    repository.resolveEmbed(client, url, source)
                }
                // Only the exact result "ok" counts. The return ends the producer, so later
                // sources are never probed.
                if (result == "ok") {
                    send(StreamResolveEvent.Ready(source, url))
                    return
                }
            } catch (e: Exception) {
                // The failure is logged and the loop continues with the next source.
                AppLogger.log("ChqRepo", "Failover: ${source.name} failed: ${e.message}")
            }
        }

        // Reached only when no source returned "ok".
        send(StreamResolveEvent.Error("All sources failed."))
    }
}
