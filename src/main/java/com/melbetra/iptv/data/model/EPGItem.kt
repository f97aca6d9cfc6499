/*
 * Gson model for one EPG entry, mapping snake_case JSON keys to properties.
 */
package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

/**
 * All values stay nullable strings, timestamps included, so callers must parse times themselves
 * and handle missing keys.
 */
data class EPGItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("epg_id")
    val epgId: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("lang")
    val lang: String?,
    @SerializedName("start")
    val start: String?,
    @SerializedName("end")
    val end: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("channel_id")
    val channelId: String?,
    @SerializedName("start_timestamp")
    val startTimestamp: String?,
    @SerializedName("stop_timestamp")
    val stopTimestamp: String?
)
