package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

/**
 * One movie of `get_vod_streams`; every field is nullable, as in the other models.
 */
data class VODStream(
    @SerializedName("num")
    val num: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("stream_type")
    val streamType: String?,
    @SerializedName("stream_id")
    val streamId: Int?,
    @SerializedName("stream_icon")
    val streamIcon: String?,
    @SerializedName("rating")
    val rating: String?,
    @SerializedName("added")
    val added: String?,
    @SerializedName("category_id")
    val categoryId: String?,
    @SerializedName("container_extension")
    val containerExtension: String?,
    @SerializedName("direct_source")
    val directSource: String?,
)
