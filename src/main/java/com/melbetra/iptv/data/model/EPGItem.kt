package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as fo0

/**
 * Start and stop timestamps stay strings, so callers must parse them and handle null or
 * non-numeric values.
 */
data class EPGItem(
    @fo0("id")
    val id: String?,
    @fo0("epg_id")
    val epgId: String?,
    @fo0("title")
    val title: String?,
    @fo0("lang")
    val lang: String?,
    @fo0("start")
    val start: String?,
    @fo0("end")
    val end: String?,
    @fo0("description")
    val description: String?,
    @fo0("channel_id")
    val channelId: String?,
    @fo0("start_timestamp")
    val startTimestamp: String?,
    @fo0("stop_timestamp")
    val stopTimestamp: String?
)
