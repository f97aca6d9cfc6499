package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

/**
 * The `server_info` part of the login answer.
 */
data class ServerInfo(
    @SerializedName("url")
    val url: String?,
    @SerializedName("port")
    val port: Int?,
    @SerializedName("https_port")
    val httpsPort: Int?,
    @SerializedName("rtmp_port")
    val rtmpPort: Int?,
    @SerializedName("server_protocol_version")
    val serverProtocolVersion: String?,
    @SerializedName("server_protocol")
    val serverProtocol: String?,
    @SerializedName("timezone_offset")
    val timezoneOffset: Int?,
    @SerializedName("timestamp_now")
    val timestampNow: String?,
    @SerializedName("time_now")
    val timeNow: String?,
    @SerializedName("timezone")
    val timezone: String?,
)
