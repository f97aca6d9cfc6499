package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as AlternateName

/**
 * All three fields are nullable, so check each before using them.
 */
data class MovieData(
    @field:AlternateName("stream_id")
    val streamId: Int?,
    @field:AlternateName("name")
    val name: String?,
    @field:AlternateName("container_extension")
    val containerExtension: String?,
)
