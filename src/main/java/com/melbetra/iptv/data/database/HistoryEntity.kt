/*
 * Defines the Room row for a watched stream, holding its playback position and length. Its
 * stream_id and stream_type index is not unique, so one stream can have several rows.
 */
package com.melbetra.iptv.data.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "history",
    indices = [Index(value = ["stream_id", "stream_type"]), Index("stream_type"), Index("watched_at")]
)
/**
 * Because the default duration of 0 fails the DAO's duration > 0 test, such a row stays out of the
 * resume queries.
 */
data class HistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    @ColumnInfo(name = "stream_id")
    val streamId: Int,
    @ColumnInfo(name = "stream_type")
    val streamType: String,
    val name: String,
    val icon: String?,
    @ColumnInfo(name = "category_id")
    val categoryId: String?,
    @ColumnInfo(name = "container_extension")
    val containerExtension: String?,
    @ColumnInfo(name = "watched_at")
    val watchedAt: Long = System.currentTimeMillis(),
    val progress: Long = 0,
    val duration: Long = 0
)
