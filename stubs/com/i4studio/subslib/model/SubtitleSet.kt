// Stand-in for the outside subtitle library's model (not to be had here): a subtitle set.
package com.i4studio.subslib.model

class SubtitleSet(val tracks: List<Subtitle>) {
    companion object {
        /** Keeps the season's tracks, and only the episode's when one is given. */
        fun forEpisode(set: SubtitleSet, season: Int, episode: Int?): SubtitleSet = SubtitleSet(set.tracks.filter { it.season == season && (episode == null || it.episode == episode) })
    }
}
