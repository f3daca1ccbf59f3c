// Stand-in for the outside subtitle library's model (not to be had here): one subtitle track.
package com.i4studio.subslib.model

class Subtitle(
    val season: Int,
    val episode: Int,
    val name: String,
    val language: String,
    val url: String,
    val encoding: String?,
)
