package com.melbetra.iptv.data.subtitle

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.SubtitleService
import unnamed.getSubtitleCoroutine
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * External subtitles for the player: the local cache (cacheDir/<key>.srt), then the subtitle cache server,
 * then the OpenSubtitles search API (the chain is unnamed/GetSubtitleCoroutine.kt). The two hosts and the
 * API key are settings in prefs `player_prefs`: `subtitle_cache_url`, `subtitle_api_url`, `subtitle_api_key`
 * (no key is shipped).
 */
class OpenSubtitlesService(context: Context) {
    private val prefs = context.getSharedPreferences("player_prefs", Context.MODE_PRIVATE)

    val cacheDir: File = context.cacheDir

    val cacheServerUrl: String
        get() = prefs.getString("subtitle_cache_url", null) ?: CACHE_SERVER_URL

    val apiUrl: String
        get() = prefs.getString("subtitle_api_url", null) ?: API_URL

    val apiKey: String
        get() = prefs.getString("subtitle_api_key", null) ?: ""

    suspend fun fetchSubtitle(
        tmdbId: Int?,
        imdbId: String?,
        title: String?,
        season: Int?,
        episode: Int?,
        language: String,
        year: Int?
    ): SubtitleService.SubtitleResult = withContext(Dispatchers.IO) {
        getSubtitleCoroutine(this@OpenSubtitlesService, tmdbId, season, episode, year, imdbId, title, language)
    }

    /** GETs url into file; true when the server answered 200 with a body. */
    fun downloadFile(file: File, url: String): Boolean {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            connection.setRequestProperty("User-Agent", USER_AGENT)
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return false
            val bytes = connection.inputStream.use { it.readBytes() }
            if (bytes.isEmpty()) return false
            file.writeBytes(bytes)
            return true
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        const val CACHE_SERVER_URL = "https://subtitles-cache.example/apk/subtitles/index.php"
        const val API_URL = "https://api.opensubtitles.com/api/v1"
        const val USER_AGENT = "IPTV-Player v1.7.2"
    }
}
