/*
 * Gson model for one season's number, name and cover, each null when its key is absent.
 */
package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

data class Season(
    @field:SerializedName("season_number")
    val seasonNumber: Int?,
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("cover")
    val cover: String?,
)
