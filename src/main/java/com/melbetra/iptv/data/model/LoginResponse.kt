package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as AlternateName

/**
 * Both parts are nullable, so check each before reading nested fields.
 */
data class LoginResponse(
    @field:AlternateName("user_info")
    val userInfo: UserInfo?,
    @field:AlternateName("server_info")
    val serverInfo: ServerInfo?,
) {
    /** Whole days until user_info.exp_date (Unix seconds); 0 when it is missing or already past. */
    fun getDaysLeft(): Int {
        val expiry = userInfo?.expDate?.toLongOrNull() ?: return 0
        return ((expiry - System.currentTimeMillis() / 1000) / 86_400).coerceAtLeast(0).toInt()
    }
}
