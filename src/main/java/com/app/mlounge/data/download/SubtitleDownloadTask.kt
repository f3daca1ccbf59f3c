package com.app.mlounge.data.download

import com.app.mlounge.data.remote.SourceApi
import com.app.mlounge.data.remote.createApi
import com.app.mlounge.util.AppLogger
import com.i4studio.subslib.model.MediaType
import com.i4studio.subslib.model.SubtitleSet

/** Downloads the subtitle set of a movie or a show; null when the request fails or finds nothing. */
class SubtitleDownloadTask(private val index: Int, private val data: SubtitlePayload, private val mode: MediaType) {
    suspend fun download(): SubtitleSet? = try {
        createApi<SourceApi>().subtitles(mode.name.lowercase(), index, data.value).takeIf { it.isNotEmpty() }?.let(::SubtitleSet)
    } catch (e: Exception) {
        AppLogger.log("Subtitles", "Download for $index failed: ${e.message}")
        null
    }
}
