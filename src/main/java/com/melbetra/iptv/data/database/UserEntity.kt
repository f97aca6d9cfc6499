package com.melbetra.iptv.data.database

/**
 * The createdAt default is read when each instance is built, so copy() keeps the original time.
 */
data class UserEntity(
    val id: Int = 0,
    val username: String,
    val password: String,
    val serverUrl: String,
    val isActive: Boolean = true,
    val createdAt: Long = System.currentTimeMillis()
)
