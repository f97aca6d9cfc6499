/*
 * Finds a subtitle file for a title and language and returns a SubtitleResult giving its path and
 * source. It builds one cache key, then tries three sources in order: a local .srt file, the
 * server cache, and an OpenSubtitles search followed by a download. The server-cache and API
 * downloads both write to the same local file. After a successful API download, the file is
 * uploaded to the server cache.
 */
package unnamed

import android.util.Log
import com.melbetra.iptv.data.subtitle.OpenSubtitlesService
import java.io.File
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getSubtitleCoroutine(
    service: OpenSubtitlesService,
    tmdbId: Int?,
    seasonNumber: Int?,
    episodeNumber: Int?,
    year: Int?,
    imdbId: String?,
    contentName: String?,
    language: String
): SubtitleService.SubtitleResult {
    // Build the cache key from the best available identifier
    val identifier = when {
        // A tmdbId of zero or below falls through to the next identifier.
        tmdbId != null && tmdbId > 0 -> "tmdb_$tmdbId"
        !imdbId.isNullOrEmpty() -> {
            // Every "tt" is removed, so "tt0133093" becomes "imdb_0133093".
            val cleanId = imdbId.replace("tt", "")
            "imdb_$cleanId"
        }
        !contentName.isNullOrEmpty() -> {
            val pattern = Pattern.compile("[^a-zA-Z0-9]")
            // Each non-alphanumeric character becomes "_", so "Dr. No" becomes "title_Dr__No"; the
            // text after the prefix is cut to 50 characters.
            val replaced = pattern.matcher(contentName).replaceAll("_")
            "title_" + replaced.take(50)
        }
        else -> "unknown_" + System.currentTimeMillis()
    }
    // The suffix is added only when both season and episode are known.
    val episodeSuffix = if (seasonNumber != null && episodeNumber != null) {
        "_s${seasonNumber}e${episodeNumber}"
    } else {
        ""
    }
    // For example, tmdbId 603, season 1, episode 2 and "EN" give "tmdb_603_s1e2_en".
    val cacheKey = "$identifier${episodeSuffix}_$language".lowercase()

    // Check local cache
    val cachedFile = File(service.cacheDir, "$cacheKey.srt")
    // An empty file counts as missing and is fetched again.
    if (cachedFile.exists() && cachedFile.length() > 0) {
        return SubtitleService.SubtitleResult.Success(cachedFile.absolutePath, "local_cache")
    }

    // Check server cache
    try {
        val serverCachePath = service.downloadFile(
            cachedFile,
            "${service.cacheServerUrl}?action=get&key=$cacheKey"
        )
        // downloadFile reports success as a Boolean after writing to cachedFile.
        if (serverCachePath) {
            return SubtitleService.SubtitleResult.Success(cachedFile.absolutePath, "server_cache")
        }
    } catch (e: Exception) {
        // A failed server cache lookup falls through to the API search
    }

    // Search OpenSubtitles API
    try {
        val subtitleId = withContext(Dispatchers.IO) {
            SubtitleService.searchSubtitle(
                service, tmdbId, year, seasonNumber, episodeNumber,
                language, imdbId, contentName
            )
        }
        // A failed search ends with NotFound, with no further attempts.
        if (subtitleId == null) {
            return SubtitleService.SubtitleResult.NotFound
        }

        // Get the download URL
        val downloadUrl = withContext(Dispatchers.IO) {
            SubtitleService.fetchSubtitleUrl(subtitleId.fileId, service)
        }
        if (downloadUrl != null) {
            // Download the subtitle file
            val downloadSuccess = service.downloadFile(cachedFile, downloadUrl)
            if (downloadSuccess) {
                // Upload to server cache
                Thread {
                    // The upload runs on a plain thread that is not awaited, so the result is
                    // returned without waiting for it.
                    SubtitleService.uploadToServerCache(cachedFile, cacheKey, service)
                }.start()
                return SubtitleService.SubtitleResult.Success(
                    cachedFile.absolutePath, "opensubtitles"
                )
            }
        }
        return SubtitleService.SubtitleResult.NotFound
    } catch (e: Exception) {
        // Only failures in the search or download steps reach here; server-cache failures were
        // swallowed earlier.
        Log.e("OpenSubtitles", "OpenSubtitles API error: ${e.message}")
        return SubtitleService.SubtitleResult.Error("API error: ${e.message}")
    }
}
