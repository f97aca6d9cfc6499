/*
 * Room table of saved logins, each row holding credentials and a server address.
 */
package com.melbetra.iptv.data.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With id left at 0, Room generates the key on insert; createdAt defaults to the construction time
 * in milliseconds.
 */
@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val username: String,
    val password: String,
    @ColumnInfo(name = "server_url")
    val serverUrl: String,
    @ColumnInfo(name = "is_active")
    val isActive: Boolean = true,
    @ColumnInfo(name = "created_at")
    val createdAt: Long = System.currentTimeMillis()
)
