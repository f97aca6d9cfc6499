/*
 * Returns a stream's EPG listing from DataCache when present and forceRefresh is false; otherwise
 * it fetches the listing and caches the body.
 */
package unnamed

import com.melbetra.iptv.data.cache.DataCache
import com.melbetra.iptv.data.model.EPGListing
import kotlin.Result

suspend fun IPTVRepository.getEPG(streamId: Int, forceRefresh: Boolean = false): Result<EPGListing> {
    if (!forceRefresh) {
        DataCache.getEpg(streamId)?.let { return Result.success(it) }
    }
    return try {
        val response = api.getShortEPG(username, password, "get_short_epg", streamId, 2)
        val body = response.body()
        // A non-success status or a null body yields a failure and skips caching; thrown
        // exceptions are wrapped too, never rethrown.
        if (response.isSuccessful && body != null) {
            DataCache.setEpg(streamId, body)
            Result.success(body)
        } else {
            Result.failure(Exception("Failed to get EPG"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
