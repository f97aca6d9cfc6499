/*
 * Gson model for one movie's descriptive details, mapping snake_case JSON keys onto Kotlin
 * properties through field-targeted SerializedName annotations, with every value nullable.
 */
package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

/**
 * Some properties are renamed from their keys: o_name becomes originalName, releasedate becomes
 * releaseDate and cover_big becomes coverBigImage. Duration arrives both as whole seconds in
 * durationSecs and as text in duration, and backdrop_path is a list of strings.
 */
data class MovieInfo(
    @field:SerializedName("movie_image")
    val movieImage: String?,
    @field:SerializedName("tmdb_id")
    val tmdbId: String?,
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("o_name")
    val originalName: String?,
    @field:SerializedName("plot")
    val plot: String?,
    @field:SerializedName("cast")
    val cast: String?,
    @field:SerializedName("director")
    val director: String?,
    @field:SerializedName("genre")
    val genre: String?,
    @field:SerializedName("releasedate")
    val releaseDate: String?,
    @field:SerializedName("rating")
    val rating: String?,
    @field:SerializedName("duration_secs")
    val durationSecs: Int?,
    @field:SerializedName("duration")
    val duration: String?,
    @field:SerializedName("youtube_trailer")
    val youtubeTrailer: String?,
    @field:SerializedName("backdrop_path")
    val backdropPath: List<String>?,
    @field:SerializedName("description")
    val description: String?,
    @field:SerializedName("cover_big")
    val coverBigImage: String?,
)
