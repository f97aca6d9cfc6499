package com.melbetra.iptv.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "history")
data class HistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val streamId: Int,
    val streamType: String,
    val name: String,
    val icon: String?,
    val categoryId: String?,
    val containerExtension: String?,
    val watchedAt: Long = System.currentTimeMillis(),
    val progress: Long = 0,
    val duration: Long = 0
)
