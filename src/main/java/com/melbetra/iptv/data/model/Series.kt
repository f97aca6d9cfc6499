package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as AlternateName

/**
 * Every field is nullable, so a missing value shows up as null and readers must handle it for each
 * field. The keys mix snake_case names with the camelCase "releaseDate", so keep each key exactly
 * as written when renaming properties. The rating is held twice: once as a String and once as a
 * Double in rating5Based.
 */
data class Series(
    @AlternateName("num") val num: Int?,
    @AlternateName("name") val name: String?,
    @AlternateName("series_id") val seriesId: Int?,
    @AlternateName("cover") val cover: String?,
    @AlternateName("plot") val plot: String?,
    @AlternateName("cast") val cast: String?,
    @AlternateName("director") val director: String?,
    @AlternateName("genre") val genre: String?,
    @AlternateName("releaseDate") val releaseDate: String?,
    @AlternateName("last_modified") val lastModified: String?,
    @AlternateName("rating") val rating: String?,
    @AlternateName("rating_5based") val rating5Based: Double?,
    @AlternateName("backdrop_path") val backdropPath: List<String>?,
    @AlternateName("youtube_trailer") val youtubeTrailer: String?,
    @AlternateName("episode_run_time") val episodeRunTime: String?,
    @AlternateName("category_id") val categoryId: String?,
    // Filled by the app for rows built from watch progress; the server's series list has neither.
    val categoryName: String? = null,
    val containerExtension: String? = null
)
