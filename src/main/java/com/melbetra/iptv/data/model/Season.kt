package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as AlternateName

/**
 * seasonNumber is a nullable Int; handle null before sorting or comparing seasons.
 */
data class Season(
    @field:AlternateName("season_number")
    val seasonNumber: Int?,
    @field:AlternateName("name")
    val name: String?,
    @field:AlternateName("cover")
    val cover: String?,
)
