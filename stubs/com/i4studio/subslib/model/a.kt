// Stand-in for the outside subtitle library's model (not to be had here): a subtitle set.
package com.i4studio.subslib.model

class a(val tracks: List<c>) {
    companion object {
        /** Keeps the season's tracks, and only the episode's when one is given. */
        fun a(set: a, season: Int, episode: Int?): a = a(set.tracks.filter { it.a == season && (episode == null || it.b == episode) })
    }
}
