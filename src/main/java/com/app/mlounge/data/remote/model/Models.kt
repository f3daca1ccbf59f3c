/*
 * Gson reply shapes for the backend; nearly every field is nullable because Gson leaves missing
 * JSON keys null.
 */
package com.app.mlounge.data.remote.model

data class ChqStream(
    val name: String?,
    val url: String?,
    val quality: String?,
    val type: String?,
    val format: String?,
    val isDirect: Boolean?,
    val referer: String?,
)

data class DirectUrlResponse(val url: String?)

data class AnimeSubtitle(val url: String?, val label: String?)

data class AnimeSourcesResponse(val sources: List<ChqStream>?, val subtitles: List<AnimeSubtitle>?)

data class EpornerSourceDetail(val label: String?, val url: String?)

/**
 * Keyed by format, then quality, such as mp4 to 720p to a detail.
 */
data class EpornerResolveResponse(val sources: Map<String, Map<String, EpornerSourceDetail>>?)

data class TmdbMovieDetail(val title: String?, val overview: String?)

data class TmdbPersonDetail(val name: String?)

/**
 * PersonScreen shows title, or name when title is null.
 */
data class TmdbCastCredit(val id: Int, val title: String?, val name: String?, val popularity: Double?)

data class TmdbCombinedCreditsResponse(val cast: List<TmdbCastCredit>?)
