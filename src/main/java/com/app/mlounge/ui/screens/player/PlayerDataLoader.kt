package com.app.mlounge.ui.screens.player

import com.app.mlounge.data.download.SubtitleDownloadTask
import com.app.mlounge.data.download.SubtitlePayload
import com.app.mlounge.data.remote.model.TmdbCombinedCreditsResponse
import com.app.mlounge.ui.viewmodel.MovieDetailViewModel
import com.app.mlounge.ui.viewmodel.PersonDetailViewModel
import com.i4studio.subslib.model.MediaType
import com.i4studio.subslib.model.SubtitleSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Off-screen data loading used by the player: subtitle download,
 * movie detail, and the person/filmography fetch.
 *
 * The request state (`_loading`/`_error`/flows) of the passed ViewModel is
 * updated while the request runs; `_loading` is always cleared at the end.
 */
class PlayerDataLoader(
    private val payload: SubtitlePayload,
    private val mediaType: MediaType,
    private val mediaId: Int,
) {
    suspend fun loadSubtitles(): SubtitleSet? = withContext(Dispatchers.IO) {
        SubtitleDownloadTask(mediaId, payload, mediaType).download()
    }

    suspend fun loadMovie(vm: MovieDetailViewModel) {
        vm._loading.value = true
        vm._error.value = null
        try {
            vm._movieDetail.value = vm.repository.api.getMovieDetail(mediaId)
        } catch (e: Exception) {
            vm._error.value = e.message
        } finally {
            vm._loading.value = false
        }
    }

    suspend fun loadPerson(vm: PersonDetailViewModel) {
        vm._loading.value = true
        // Cleared up front so a message from an earlier call isn't left showing.
        vm._error.value = null
        try {
            vm._person.value = vm.repository.api.getPersonDetail(mediaId)
            // Credits are requested only after the person detail succeeds, so a failure there
            // skips them.
            val credits: TmdbCombinedCreditsResponse = vm.repository.api.getPersonCredits(mediaId)
            // Null cast counts as empty; duplicate ids keep their first entry, then most popular
            // first with missing popularity as 0.0. For example, 3 (2.0), 3 (9.0) and 8 (5.0) give
            // 8, then 3.
            vm._credits.value = (credits.cast ?: emptyList())
                .asSequence()
                .distinctBy { it.id }
                .sortedByDescending { it.popularity ?: 0.0 }
                .toList()
        } catch (e: Exception) {
            // A failed fetch keeps whatever was loaded before it and shows its message.
            vm._error.value = e.message
        } finally {
            vm._loading.value = false
        }
    }
}
