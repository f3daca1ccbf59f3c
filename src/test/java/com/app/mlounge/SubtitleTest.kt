/*
 * Checks how the player view model fills its subtitle list for TV episodes, anime and failed or
 * skipped loads. Each test serves routes from a mock server, builds a fresh view model, loads and
 * compares the ui state.
 */
package com.app.mlounge

import com.app.mlounge.ui.screens.player.PlayerUiState
import com.app.mlounge.ui.screens.player.PlayerViewModel
import com.app.mlounge.ui.screens.player.SubtitleLoader
import com.app.mlounge.ui.screens.player.SubtitleTrack
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class SubtitleTest {
    private val server = MockWebServer()
    private lateinit var viewModel: PlayerViewModel

    @AfterTest
    fun stop() = server.shutdown()

    /**
     * Builds one JSON track whose url is u plus season and episode, so track(1, 2, ...) gives u12.
     */
    private fun track(season: Int, episode: Int, name: String, language: String) =
        """{"season":$season,"episode":$episode,"name":"$name","language":"$language","url":"u$season$episode","encoding":"UTF-8"}"""

    /**
     * Season above zero picks tv, otherwise anime; the result lists each subtitle as
     * name/language.
     */
    private fun load(routes: Map<String, String>, id: Int, season: Int, episode: Int) = runBlocking {
        server.serve(routes)
        viewModel = PlayerViewModel()
        viewModel.play(if (season > 0) "tv" else "anime", id, "m", season, episode, null, "m")
        viewModel._uiState.value.subtitles.map { "${it.name}/${it.language}" }
    }

    @Test
    fun tvEpisodeGetsItsTracksAfterTheResolve() {
        val set = "[${track(1, 1, "English", "en")},${track(1, 2, "Spanish", "")},${track(2, 2, "German", "de")}]"
        // Episode 2 keeps only Spanish, its empty language expected as es; episode 0 keeps all
        // season 1 tracks.
        assertEquals(listOf("Spanish/es"), load(mapOf("/subtitles/tv/9" to set), 9, 1, 2))
        assertEquals(listOf("English/en", "Spanish/es"), load(mapOf("/subtitles/tv/9" to set), 9, 1, 0))
        assertEquals(false, viewModel._uiState.value.loading)
    }

    @Test
    fun storedAnimeTracksWin() {
        val anime = """{"sources":[],"subtitles":[{"url":"a","label":"French"},{"label":"English"},{"url":"b"}]}"""
        // Expects the entry without a url to be dropped and an unlabelled one to become Sub/und.
        assertEquals(listOf("French/fr", "Sub/und"), load(mapOf("/anime/m/1" to anime), 0, 0, 1))
    }

    @Test
    fun failedOrSkippedDownloadKeepsTheTracks() = runBlocking {
        val kept = listOf(SubtitleTrack("Old", "u", "en"))
        server.serve(emptyMap())
        viewModel = PlayerViewModel()
        viewModel._uiState.value = PlayerUiState(subtitles = kept)
        // No route exists, so this load fails and the state must stay unchanged.
        SubtitleLoader(viewModel, 7, 0, 0).load()
        assertEquals(PlayerUiState(subtitles = kept), viewModel._uiState.value)
        SubtitleLoader(viewModel, 0, 1, 1).load()
        // One request in total means the id 0 loader sent none.
        assertEquals(1, server.requestCount)
    }
}
