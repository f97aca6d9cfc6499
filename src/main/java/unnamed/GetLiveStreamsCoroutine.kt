/*
 * Fetches live streams for one category or, when categoryId is empty, for all of them, keeping
 * separate cache slots for the two cases. Cached data is returned unless forceRefresh is true, and
 * each successful fresh body overwrites the matching slot.
 */
package unnamed

import com.melbetra.iptv.data.api.getLiveStreamsByCategory
import com.melbetra.iptv.data.cache.DataCache
import com.melbetra.iptv.data.model.LiveStream
import kotlin.Result

suspend fun IPTVRepository.getLiveStreams(categoryId: String = "", forceRefresh: Boolean = false): Result<List<LiveStream>> {
    if (!forceRefresh) {
        // Check if we have all streams cached
        if (categoryId.isEmpty()) {
            DataCache.getAllLiveStreams()?.let {
                return Result.success(it)
            }
        } else {
            // Check category-specific cache
            DataCache.getLiveStreams(categoryId)?.let {
                return Result.success(it)
            }
        }
    }
    return try {
        // For example, categoryId "5" goes to getLiveStreamsByCategory and is cached under "5",
        // while "" uses the unfiltered request and the all-streams slot; the current credentials
        // are used as they are.
        val response = if (categoryId.isEmpty()) {
            api.getLiveStreams(username, password, "get_live_streams")
        } else {
            api.getLiveStreamsByCategory(username, password, "get_live_streams", categoryId = categoryId)
        }
        val body = response.body()
        if (response.isSuccessful && body != null) {
            // Cache based on whether it's all streams or category-specific
            if (categoryId.isEmpty()) {
                DataCache.setAllLiveStreams(body)
            } else {
                DataCache.setLiveStreams(categoryId, body)
            }
            Result.success(body)
        } else {
            // A non-success status or a null body gives one generic failure without the HTTP code,
            // and the cache is left unchanged.
            Result.failure(Exception("Failed to get streams"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
