package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

/**
 * The answer of `get_vod_info`: the movie's details and its stream data.
 */
data class VODInfo(
    @SerializedName("info")
    val info: MovieInfo?,
    @SerializedName("movie_data")
    val movieData: MovieData?,
)
