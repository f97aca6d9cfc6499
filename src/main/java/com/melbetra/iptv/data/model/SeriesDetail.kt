/*
 * Holds the descriptive block of one series as Gson decodes it, with the same key mapping and
 * nullable fields as the list entry but without its ids, numbering, category or timestamps.
 */
package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

data class SeriesDetail(
    @SerializedName("name") val name: String?,
    @SerializedName("cover") val cover: String?,
    @SerializedName("plot") val plot: String?,
    @SerializedName("cast") val cast: String?,
    @SerializedName("director") val director: String?,
    @SerializedName("genre") val genre: String?,
    @SerializedName("releaseDate") val releaseDate: String?,
    @SerializedName("rating") val rating: String?,
    @SerializedName("backdrop_path") val backdropPath: List<String>?,
    @SerializedName("youtube_trailer") val youtubeTrailer: String?
)
