/*
 * Checks PlayerDataLoader against a mock backend: a movie detail loads or reports an error, person
 * credits come back deduped and ordered, and a failed person request stops before credits.
 */
package com.app.mlounge

import com.app.mlounge.data.download.SubtitlePayload
import com.app.mlounge.data.remote.model.TmdbCastCredit
import com.app.mlounge.ui.screens.player.PlayerDataLoader
import com.app.mlounge.ui.viewmodel.MovieDetailViewModel
import com.app.mlounge.ui.viewmodel.PersonDetailViewModel
import com.i4studio.subslib.model.MediaType
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

class DetailLoaderTest {
    private val server = MockWebServer()

    @AfterTest
    fun stop() = server.shutdown()

    /**
     * Id 7 makes the loader request the /3/movie/7 and /3/person/7 paths.
     */
    private val loader = PlayerDataLoader(SubtitlePayload(11), MediaType.MOVIE, 7)

    @Test
    fun movieDetailLoadsOrShowsTheError() = runBlocking {
        server.serve(mapOf("/3/movie/7" to """{"id":7,"title":"Up","overview":"O"}"""))
        val found = MovieDetailViewModel().also { loader.loadMovie(it) }
        assertEquals("Up", found._movieDetail.value?.title)
        // An empty route map answers every path with 404, so this load must fail.
        server.serve(emptyMap())
        val failed = MovieDetailViewModel().also { loader.loadMovie(it) }
        assertNotNull(failed._error.value)
        assertEquals(false, failed._loading.value)
    }

    @Test
    fun personCreditsAreDedupedAndSortedByPopularity() = runBlocking {
        // Id 3 appears with popularity 2.0 and 9.0, and id 5 has none; expecting 8, 3, 5 means the
        // first copy of 3 is kept, higher popularity comes first, and a missing popularity sorts
        // last.
        server.serve(mapOf(
            "/3/person/7" to """{"id":7,"name":"Ada"}""",
            "/3/person/7/combined_credits" to """{"cast":[{"id":3,"popularity":2.0},{"id":5},{"id":3,"popularity":9.0},{"id":8,"popularity":5.0}]}""",
        ))
        val viewModel = PersonDetailViewModel().also { loader.loadPerson(it) }
        assertEquals("Ada", viewModel._person.value?.name)
        assertEquals(listOf(8, 3, 5), viewModel._credits.value.map { it.id })
    }

    @Test
    fun failedPersonDetailSkipsTheCredits() = runBlocking {
        server.serve(emptyMap())
        val viewModel = PersonDetailViewModel()
        val before = listOf(TmdbCastCredit(1, "Kept", null, null))
        viewModel._credits.value = before
        loader.loadPerson(viewModel)
        assertEquals(before, viewModel._credits.value)
        assertNotNull(viewModel._error.value)
        // One request means the credits were never asked for.
        assertEquals(1, server.requestCount)
    }
}
