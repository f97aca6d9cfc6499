/*
 * Holds one series entry as Gson decodes it from JSON, each annotated field filled from the key
 * named in its SerializedName annotation. Every field is nullable, so a key that is missing or
 * null leaves the property null instead of failing the parse.
 */
package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

/**
 * rating keeps the server's text, while rating5Based is read as a number, so a non-numeric value
 * under that key makes the Gson parse fail.
 */
data class Series(
    @SerializedName("num") val num: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("series_id") val seriesId: Int?,
    @SerializedName("cover") val cover: String?,
    @SerializedName("plot") val plot: String?,
    @SerializedName("cast") val cast: String?,
    @SerializedName("director") val director: String?,
    @SerializedName("genre") val genre: String?,
    @SerializedName("releaseDate") val releaseDate: String?,
    @SerializedName("last_modified") val lastModified: String?,
    @SerializedName("rating") val rating: String?,
    @SerializedName("rating_5based") val rating5Based: Double?,
    @SerializedName("backdrop_path") val backdropPath: List<String>?,
    @SerializedName("youtube_trailer") val youtubeTrailer: String?,
    @SerializedName("episode_run_time") val episodeRunTime: String?,
    @SerializedName("category_id") val categoryId: String?,
    // Filled by the app for rows built from watch progress; the server's series list has neither.
    val categoryName: String? = null,
    val containerExtension: String? = null
)
