package com.melbetra.iptv.data.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The stream_type and added_at indices back the DAO's filtered and newest-first reads.
 */
@Entity(
    tableName = "favorites",
    indices = [Index(value = ["stream_id", "stream_type"], unique = true), Index("stream_type"), Index("added_at")]
)
data class FavoriteEntity(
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
    @ColumnInfo(name = "added_at")
    val addedAt: Long = System.currentTimeMillis()
)
