package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as fo0

/**
 * The listings field is null when the epg_listings key is absent, which differs from an empty
 * list.
 */
data class EPGListing(
    @fo0("epg_listings")
    val listings: List<EPGItem>?
)
