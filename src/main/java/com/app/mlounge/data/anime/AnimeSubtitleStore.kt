package com.app.mlounge.data.anime

import com.app.mlounge.data.remote.model.AnimeSubtitle

/** Holds the subtitle tracks that the last anime resolve found until the player takes them. */
object AnimeSubtitleStore {
    private var tracks: List<AnimeSubtitle> = emptyList()

    @Synchronized
    fun put(subtitles: List<AnimeSubtitle>) {
        tracks = subtitles
    }

    /** Hands the stored tracks over once and clears them. */
    @Synchronized
    fun consume(): List<AnimeSubtitle> = tracks.also { tracks = emptyList() }
}
