/*
 * Bundles one series' seasons, detail block and episode lists, with the episode lists keyed by the
 * JSON object's string keys.
 */
package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

data class SeriesInfo(
    @SerializedName("seasons") val seasons: List<Season>?,
    @SerializedName("info") val info: SeriesDetail?,
    @SerializedName("episodes") val episodes: Map<String, List<Episode>>?
)
