package com.app.mlounge.ui.screens.player

import com.app.mlounge.data.anime.AnimeSubtitleStore
import com.app.mlounge.data.download.SubtitleDownloadTask
import com.app.mlounge.data.download.SubtitlePayload
import com.i4studio.subslib.model.MediaType
import com.i4studio.subslib.model.SubtitleSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Loads subtitle tracks for the player:
 *  1. If an anime switch left HiAnime tracks in [AnimeSubtitleStore], use those.
 *  2. Otherwise fetch a fresh subtitle set via [SubtitleDownloadTask].
 */
class SubtitleLoader(
    private val viewModel: PlayerViewModel,
    private val episodeId: Int,
    private val season: Int,
    private val episode: Int,
) {
    suspend fun load() {
        // Anime switch path: use the subtitle tracks left in the store.
        val animeSubtitles = AnimeSubtitleStore.consume()
        // Stored tracks take priority. The fetch below is skipped, and loading is never raised on
        // this path.
        if (animeSubtitles.isNotEmpty()) {
            // Entries without a URL are dropped, and a missing label shows as "Sub".
            viewModel._uiState.update { state ->
                state.copy(
                    subtitles = animeSubtitles.mapNotNull { subtitle ->
                        val url = subtitle.url ?: return@mapNotNull null
                        SubtitleTrack(
                            name = subtitle.label ?: "Sub",
                            url = url,
                            language = LanguageUtils.languageFromLabel(subtitle.label),
                        )
                    },
                )
            }
            return
        }
        // Non-anime path: fetch a fresh subtitle set. Skip when episodeId is missing.
        if (episodeId <= 0) return
        // Loading is raised only after the episodeId check, so the early returns never touch it.
        viewModel._uiState.update { it.copy(loading = true) }
        try {
            val payload = SubtitlePayload(11)
            // Any positive season selects TV, and zero or less means a movie.
            val mediaType = if (season > 0) MediaType.TV else MediaType.MOVIE
            val result = withContext(Dispatchers.IO) {
                SubtitleDownloadTask(
                    index = episodeId,
                    data = payload,
                    mode = mediaType,
                ).download()
            }
            // A null result leaves the current subtitles as they are.
            if (result != null) {
                val merged = if (season > 0) {
                    // An episode of zero or less passes null instead of a number.
                    SubtitleSet.forEpisode(result, season, episode.takeIf { it > 0 })
                } else {
                    result
                }
                val tracks = merged.tracks
                // A blank track language falls back to one derived from the track name.
                viewModel._uiState.update { state ->
                    state.copy(
                        subtitles = tracks.map { sub ->
                            SubtitleTrack(
                                name = sub.name,
                                url = sub.url,
                                language = sub.language.ifBlank { LanguageUtils.languageFromLabel(sub.name) },
                                encoding = sub.encoding,
                            )
                        },
                    )
                }
            }
        } catch (e: Exception) {
            // A failed fetch keeps the current tracks; loading is cleared below.
        } finally {
            // This runs after success, a null result or a caught exception, so loading is cleared
            // on every path.
            viewModel._uiState.update { it.copy(loading = false) }
        }
    }
}
