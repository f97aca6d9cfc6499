package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as AlternateName

/**
 * Every field is nullable. durationSecs is an Int and duration a String, kept as separate values
 * rather than derived from each other. backdropPath is a list that may be null as well as empty.
 */
data class MovieInfo(
    @field:AlternateName("movie_image")
    val movieImage: String?,
    @field:AlternateName("tmdb_id")
    val tmdbId: String?,
    @field:AlternateName("name")
    val name: String?,
    @field:AlternateName("o_name")
    val originalName: String?,
    @field:AlternateName("plot")
    val plot: String?,
    @field:AlternateName("cast")
    val cast: String?,
    @field:AlternateName("director")
    val director: String?,
    @field:AlternateName("genre")
    val genre: String?,
    @field:AlternateName("releasedate")
    val releaseDate: String?,
    @field:AlternateName("rating")
    val rating: String?,
    @field:AlternateName("duration_secs")
    val durationSecs: Int?,
    @field:AlternateName("duration")
    val duration: String?,
    @field:AlternateName("youtube_trailer")
    val youtubeTrailer: String?,
    @field:AlternateName("backdrop_path")
    val backdropPath: List<String>?,
    @field:AlternateName("description")
    val description: String?,
    @field:AlternateName("cover_big")
    val coverBigImage: String?,
)
