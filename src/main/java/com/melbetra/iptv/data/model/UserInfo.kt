package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

/**
 * The `user_info` part of the login answer; `auth` is 1 for accepted credentials.
 */
data class UserInfo(
    @SerializedName("username")
    val username: String?,
    @SerializedName("password")
    val password: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("auth")
    val auth: Int?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("exp_date")
    val expDate: String?,
    @SerializedName("is_trial")
    val isTrial: String?,
    @SerializedName("active_cons")
    val activeConn: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("max_connections")
    val maxConnections: String?,
    @SerializedName("allowed_output_formats")
    val allowedOutputFormats: List<String>?,
)
