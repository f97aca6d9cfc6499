package com.melbetra.iptv.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val streamId: Int,
    val streamType: String,
    val name: String,
    val icon: String?,
    val categoryId: String?,
    val containerExtension: String?,
    val addedAt: Long = System.currentTimeMillis()
)
