package com.app.mlounge.ui.screens.player

import com.app.mlounge.data.repository.StreamResolveEvent

data class SubtitleTrack(val name: String, val url: String, val language: String, val encoding: String? = null)

/** [events] holds the stream resolve's events in the order they came. */
data class PlayerUiState(
    val subtitles: List<SubtitleTrack> = emptyList(),
    val loading: Boolean = false,
    val events: List<StreamResolveEvent> = emptyList(),
)
