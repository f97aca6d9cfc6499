package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as fo0

/**
 * The duration string and durationSecs are separate nullable fields and may not match.
 */
data class EpisodeInfo(
    @fo0("movie_image")
    val movieImage: String?,
    @fo0("plot")
    val plot: String?,
    @fo0("releasedate")
    val releaseDate: String?,
    @fo0("rating")
    val rating: Double?,
    @fo0("duration_secs")
    val durationSecs: Int?,
    @fo0("duration")
    val duration: String?
)
