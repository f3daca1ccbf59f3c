/*
 * Drives playback for one title: it streams resolve events into the UI state, then starts the
 * subtitle load.
 */
package com.app.mlounge.ui.screens.player

import androidx.lifecycle.ViewModel
import com.app.mlounge.data.repository.StreamRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class PlayerViewModel(private val repository: StreamRepository = StreamRepository()) : ViewModel() {
    val _uiState = MutableStateFlow(PlayerUiState())

    /** Resolves the stream, showing each event as it comes, then loads the subtitles. */
    suspend fun play(mediaType: String, id: Int, name: String, season: Int, episode: Int, overrideName: String?, englishTitle: String) {
        // collect returns only when the resolve flow ends, so subtitles load after the last event;
        // each event is appended, never replaced.
        repository.resolveStream(mediaType, name, season, episode, overrideName, englishTitle)
            .collect { event -> _uiState.update { it.copy(events = it.events + event) } }
        SubtitleLoader(this, id, season, episode).load()
    }
}
