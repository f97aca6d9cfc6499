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
)
