package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as AlternateName

/**
 * Episodes are grouped under String map keys rather than Int, so lookups must use the string form.
 */
data class SeriesInfo(
    @AlternateName("seasons") val seasons: List<Season>?,
    @AlternateName("info") val info: SeriesDetail?,
    @AlternateName("episodes") val episodes: Map<String, List<Episode>>?
)
