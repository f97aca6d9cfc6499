package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as AlternateName

/**
 * Every property is nullable and has no default, so callers must null-check each one. Some values
 * that read like numbers, such as added and categoryId, are typed as String, not Int.
 */
data class LiveStream(
    @field:AlternateName("num")
    val num: Int?,
    @field:AlternateName("name")
    val name: String?,
    @field:AlternateName("stream_type")
    val streamType: String?,
    @field:AlternateName("stream_id")
    val streamId: Int?,
    @field:AlternateName("stream_icon")
    val streamIcon: String?,
    @field:AlternateName("epg_channel_id")
    val epgChannelId: String?,
    @field:AlternateName("added")
    val added: String?,
    @field:AlternateName("category_id")
    val categoryId: String?,
    @field:AlternateName("custom_sid")
    val customSid: String?,
    @field:AlternateName("tv_archive")
    val tvArchive: Int?,
    @field:AlternateName("direct_source")
    val directSource: String?,
    @field:AlternateName("tv_archive_duration")
    val tvArchiveDuration: Int?
)
