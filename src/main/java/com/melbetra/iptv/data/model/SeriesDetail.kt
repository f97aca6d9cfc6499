package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as AlternateName

/**
 * A subset of Series fields with no ids, timestamps or categories. The keys match the ones in
 * Series, so both classes should change together. Every field is nullable.
 */
data class SeriesDetail(
    @AlternateName("name") val name: String?,
    @AlternateName("cover") val cover: String?,
    @AlternateName("plot") val plot: String?,
    @AlternateName("cast") val cast: String?,
    @AlternateName("director") val director: String?,
    @AlternateName("genre") val genre: String?,
    @AlternateName("releaseDate") val releaseDate: String?,
    @AlternateName("rating") val rating: String?,
    @AlternateName("backdrop_path") val backdropPath: List<String>?,
    @AlternateName("youtube_trailer") val youtubeTrailer: String?
)
