package unnamed

import android.util.Log
import com.melbetra.iptv.data.subtitle.OpenSubtitlesService
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The network steps of the subtitle lookup (unnamed/GetSubtitleCoroutine.kt): the OpenSubtitles REST v1
 * search and download, and the upload of a found subtitle to the subtitle cache server.
 */
object SubtitleService {

    sealed class SubtitleResult {
        class Success(val path: String, val source: String) : SubtitleResult()
        class Error(val error: String) : SubtitleResult()
        object NotFound : SubtitleResult()
    }

    class SubtitleMatch(val fileId: Int)

    /** The first (best) file of the search, or null when nothing matches. */
    fun searchSubtitle(
        service: OpenSubtitlesService,
        tmdbId: Int?,
        year: Int?,
        seasonNumber: Int?,
        episodeNumber: Int?,
        language: String,
        imdbId: String?,
        contentName: String?
    ): SubtitleMatch? {
        val episode = seasonNumber != null && episodeNumber != null
        val params = linkedMapOf("languages" to language)
        when {
            tmdbId != null && tmdbId > 0 -> params[if (episode) "parent_tmdb_id" else "tmdb_id"] = tmdbId.toString()
            !imdbId.isNullOrEmpty() -> params[if (episode) "parent_imdb_id" else "imdb_id"] = imdbId.removePrefix("tt")
            !contentName.isNullOrEmpty() -> params["query"] = contentName
        }
        if (episode) {
            params["season_number"] = seasonNumber.toString()
            params["episode_number"] = episodeNumber.toString()
        } else if (year != null) {
            params["year"] = year.toString()
        }
        val query = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val data = JSONObject(request(service, "GET", "${service.apiUrl}/subtitles?$query", null)).optJSONArray("data")
            ?: return null
        for (i in 0 until data.length()) {
            val files = data.getJSONObject(i).optJSONObject("attributes")?.optJSONArray("files") ?: continue
            if (files.length() > 0) return SubtitleMatch(files.getJSONObject(0).getInt("file_id"))
        }
        return null
    }

    /** The temporary download link of a file, or null when the answer has none. */
    fun fetchSubtitleUrl(fileId: Int, service: OpenSubtitlesService): String? {
        val body = JSONObject().put("file_id", fileId).toString()
        val link = JSONObject(request(service, "POST", "${service.apiUrl}/download", body)).optString("link")
        return link.ifEmpty { null }
    }

    /** Stores a found subtitle on the cache server under its key, for the next viewer. */
    fun uploadToServerCache(file: File, cacheKey: String, service: OpenSubtitlesService) {
        try {
            val url = "${service.cacheServerUrl}?action=upload&key=${URLEncoder.encode(cacheKey, "UTF-8")}"
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            connection.setRequestProperty("User-Agent", OpenSubtitlesService.USER_AGENT)
            connection.setRequestProperty("Content-Type", "application/x-subrip; charset=utf-8")
            connection.outputStream.use { it.write(file.readBytes()) }
            Log.d("OpenSubtitles", "Server cache upload $cacheKey: HTTP ${connection.responseCode}")
            connection.disconnect()
        } catch (e: Exception) {
            Log.e("OpenSubtitles", "Server cache upload failed: ${e.message}")
        }
    }

    private fun request(service: OpenSubtitlesService, method: String, url: String, body: String?): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            connection.setRequestProperty("Api-Key", service.apiKey)
            connection.setRequestProperty("User-Agent", OpenSubtitlesService.USER_AGENT)
            connection.setRequestProperty("Accept", "application/json")
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode}")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
