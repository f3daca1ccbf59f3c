/*
 * Runs the full stream resolve against a mock backend and checks the attempt order, failover and
 * error messages.
 */
package com.app.mlounge

import com.app.mlounge.data.repository.StreamRepository
import com.app.mlounge.data.repository.StreamResolveEvent.AttemptingSource
import com.app.mlounge.data.repository.StreamResolveEvent.Error
import com.app.mlounge.data.repository.StreamResolveEvent.Ready
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class StreamResolveTest {
    private val server = MockWebServer()
    private val base = server.url("/").toString()

    @AfterTest
    fun stop() = server.shutdown()

    private fun resolve(type: String, routes: Map<String, String>) = runBlocking {
        // /media answers with a body, so an embed check on it succeeds; any unrouted url, such as
        // gone, gets 404.
        server.serve(routes + ("/media" to "bytes"))
        // drop(1) removes the first event so the lists start at the first attempt.
        StreamRepository().resolveStream(type, "m", 1, 2, null, "T").toList().drop(1)
    }

    @Test
    fun movieSkipsABlankUrlAndFailsOverToTheDirectSource() {
        // A has a blank url, B answers 404, and C is direct, resolving through /direct to the
        // media url.
        val events = resolve("movie", mapOf(
            "/chq/movie/m" to """[{"name":"A","url":""},{"name":"B","url":"${base}gone"},{"name":"C","url":"${base}direct","isDirect":true}]""",
            "/direct" to """{"url":"${base}media"}""",
        ))
        assertEquals(listOf("A", "B", "C"), events.filterIsInstance<AttemptingSource>().map { it.name })
        assertEquals("${base}media", (events.last() as Ready).url)
    }

    @Test
    fun noSourcesOrNoneValidGiveTheirErrors() {
        assertEquals(Error("No sources found."), resolve("tv", emptyMap()).last())
        // The type series also ends in the no-sources error.
        assertEquals(Error("No sources found."), resolve("series", emptyMap()).last())
        assertEquals(Error("All sources failed."), resolve("tv", mapOf("/chq/tv/m/1/2" to """[{"name":"A","url":"${base}gone"}]""")).last())
    }

    @Test
    fun adultGroupsMergeByQualityInFirstPosition() {
        val events = resolve("adult", mapOf(
            "/eporner/m" to """{"sources":{"mp4":{"720p":{"url":"${base}gone"},"480p":{"url":"${base}gone"}},"hls":{"720p":{"label":"HD","url":"${base}media"}}}}""",
        ))
        // Three quality entries across two formats give two attempts, the first named by the hls
        // entry's HD label.
        assertEquals(AttemptingSource("HD", 1, 2), events.first())
        assertEquals("HD", (events.last() as Ready).source.name)
    }
}
