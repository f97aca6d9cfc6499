/*
 * Gson model for the details nested in an Episode's info object.
 */
package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

/**
 * durationSecs holds a number and duration a string; rating parses as a nullable Double.
 */
data class EpisodeInfo(
    @SerializedName("movie_image")
    val movieImage: String?,
    @SerializedName("plot")
    val plot: String?,
    @SerializedName("releasedate")
    val releaseDate: String?,
    @SerializedName("rating")
    val rating: Double?,
    @SerializedName("duration_secs")
    val durationSecs: Int?,
    @SerializedName("duration")
    val duration: String?
)
