/*
 * Renders the player state as text: the movie's title and overview when a detail view model is
 * given, then one line per stream resolve event, then subtitle progress and the found tracks. All
 * values come from StateFlows collected here, so each update from play or the detail load redraws
 * the list.
 */
package com.app.mlounge.ui.screens.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.mlounge.data.repository.StreamResolveEvent
import com.app.mlounge.ui.theme.AccentColor
import com.app.mlounge.ui.theme.BackgroundColor
import com.app.mlounge.ui.theme.TextPrimaryColor
import com.app.mlounge.ui.theme.TextSecondaryColor
import com.app.mlounge.ui.viewmodel.MovieDetailViewModel

@Composable
fun PlayerScreen(viewModel: PlayerViewModel, movie: MovieDetailViewModel?) {
    val state by viewModel._uiState.collectAsState()
    Column(Modifier.fillMaxSize().background(BackgroundColor).verticalScroll(rememberScrollState()).padding(24.dp)) {
        if (movie != null) {
            // Collecting inside this if stays stable because main fixes movie for the screen's
            // life with remember.
            val detail by movie._movieDetail.collectAsState()
            val error by movie._error.collectAsState()
            detail?.let {
                Text(it.title.orEmpty(), color = TextPrimaryColor, style = MaterialTheme.typography.headlineSmall)
                Text(it.overview.orEmpty(), color = TextSecondaryColor)
            }
            error?.let { Text("Detail failed: $it", color = AccentColor) }
        }
        for (event in state.events) {
            // when covers every StreamResolveEvent subclass, so adding one makes this need a new
            // branch.
            val text = when (event) {
                is StreamResolveEvent.LoadingStarted -> "Loading sources..."
                is StreamResolveEvent.AttemptingSource -> "Trying ${event.name} (${event.index}/${event.total})"
                is StreamResolveEvent.Ready -> "Playing ${event.source.name}: ${event.url}"
                is StreamResolveEvent.Error -> "Error: ${event.message}"
            }
            // Only the Ready line takes the accent colour.
            Text(text, color = if (event is StreamResolveEvent.Ready) AccentColor else TextPrimaryColor)
        }
        if (state.loading) Text("Loading subtitles...", color = TextSecondaryColor)
        for (track in state.subtitles) Text("Subtitle: ${track.name} (${track.language})", color = TextSecondaryColor)
    }
}
