/*
 * Maps one live stream entry parsed by Gson, binding each property's backing field to a snake_case
 * JSON key.
 */
package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key absent from the JSON leaves null; ids are Int, but
 * category_id and added arrive as strings.
 */
data class LiveStream(
    @field:SerializedName("num")
    val num: Int?,
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("stream_type")
    val streamType: String?,
    @field:SerializedName("stream_id")
    val streamId: Int?,
    @field:SerializedName("stream_icon")
    val streamIcon: String?,
    @field:SerializedName("epg_channel_id")
    val epgChannelId: String?,
    @field:SerializedName("added")
    val added: String?,
    @field:SerializedName("category_id")
    val categoryId: String?,
    @field:SerializedName("custom_sid")
    val customSid: String?,
    @field:SerializedName("tv_archive")
    val tvArchive: Int?,
    @field:SerializedName("direct_source")
    val directSource: String?,
    @field:SerializedName("tv_archive_duration")
    val tvArchiveDuration: Int?
)
