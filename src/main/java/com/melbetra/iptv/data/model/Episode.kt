/*
 * Gson model for one episode, with an EpisodeInfo nested under the info key.
 */
package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

/**
 * episodeNum and season parse as nullable Int while id and added stay strings; a missing key
 * leaves its field null.
 */
data class Episode(
    @SerializedName("id")
    val id: String?,
    @SerializedName("episode_num")
    val episodeNum: Int?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("container_extension")
    val containerExtension: String?,
    @SerializedName("info")
    val info: EpisodeInfo?,
    @SerializedName("custom_sid")
    val customSid: String?,
    @SerializedName("added")
    val added: String?,
    @SerializedName("season")
    val season: Int?,
    @SerializedName("direct_source")
    val directSource: String?
)
