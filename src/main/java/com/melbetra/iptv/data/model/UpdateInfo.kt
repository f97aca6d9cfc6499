package com.melbetra.iptv.data.model

/**
 * What the update server's update.json announces: a version code (compared with the app's own),
 * the version name and the APK's URL.
 */
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val downloadUrl: String
)
