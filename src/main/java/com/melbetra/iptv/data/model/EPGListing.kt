/*
 * Wraps the epg_listings JSON array; listings is null when that key is absent.
 */
package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

data class EPGListing(
    @SerializedName("epg_listings")
    val listings: List<EPGItem>?
)
