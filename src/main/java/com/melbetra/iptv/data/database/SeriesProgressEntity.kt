package com.melbetra.iptv.data.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entity for tracking series episode progress
 */
@Entity(tableName = "series_progress")
data class SeriesProgressEntity(
    @PrimaryKey
    @ColumnInfo(name = "series_id")
    val seriesId: Int,
    @ColumnInfo(name = "series_name")
    val seriesName: String,
    @ColumnInfo(name = "last_season")
    val lastSeason: Int,
    @ColumnInfo(name = "last_episode")
    val lastEpisode: Int,
    @ColumnInfo(name = "episode_id")
    val episodeId: Int,
    @ColumnInfo(name = "episode_name")
    val episodeName: String?,
    val progress: Long = 0,
    val duration: Long = 0,
    @ColumnInfo(name = "updated_at")
    val updatedAt: Long = System.currentTimeMillis()
)
