/*
 * Gson model carrying a movie's stream id, name and container extension; absent keys stay null.
 */
package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

data class MovieData(
    @field:SerializedName("stream_id")
    val streamId: Int?,
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("container_extension")
    val containerExtension: String?,
)
