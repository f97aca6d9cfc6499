package com.melbetra.iptv.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entity for tracking series episode progress
 */
@Entity(tableName = "series_progress")
data class SeriesProgressEntity(
    @PrimaryKey
    val seriesId: Int,
    val seriesName: String,
    val lastSeason: Int,
    val lastEpisode: Int,
    val episodeId: Int,
    val episodeName: String?,
    val progress: Long = 0,
    val duration: Long = 0,
    val updatedAt: Long = System.currentTimeMillis()
)
