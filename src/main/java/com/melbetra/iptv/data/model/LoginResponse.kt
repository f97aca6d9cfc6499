package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

/**
 * Both parts are nullable, so check each before reading nested fields.
 */
data class LoginResponse(
    @field:SerializedName("user_info")
    val userInfo: UserInfo?,
    @field:SerializedName("server_info")
    val serverInfo: ServerInfo?,
) {
    /** Whole days until user_info.exp_date (Unix seconds); 0 when it is missing or already past. */
    fun getDaysLeft(): Int {
        val expiry = userInfo?.expDate?.toLongOrNull() ?: return 0
        return ((expiry - System.currentTimeMillis() / 1000) / 86_400).coerceAtLeast(0).toInt()
    }
}
