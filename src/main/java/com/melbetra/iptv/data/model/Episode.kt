package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as fo0

/**
 * Season and episodeNum are nullable, so sorting or grouping episodes must handle null.
 */
data class Episode(
    @fo0("id")
    val id: String?,
    @fo0("episode_num")
    val episodeNum: Int?,
    @fo0("title")
    val title: String?,
    @fo0("container_extension")
    val containerExtension: String?,
    @fo0("info")
    val info: EpisodeInfo?,
    @fo0("custom_sid")
    val customSid: String?,
    @fo0("added")
    val added: String?,
    @fo0("season")
    val season: Int?,
    @fo0("direct_source")
    val directSource: String?
)
