/*
 * Loads series for one category or, when categoryId is empty, for all of them. It checks the cache
 * unless forceRefresh is set, recovers credentials from the active database user, then calls the
 * API. Success marks the primary connection healthy and stores the body in the matching cache
 * slot.
 */
package unnamed

import android.util.Log
import com.melbetra.iptv.data.api.getSeriesByCategory
import com.melbetra.iptv.data.cache.DataCache
import com.melbetra.iptv.data.model.Series
import kotlin.Result

suspend fun IPTVRepository.getSeries(categoryId: String = "", forceRefresh: Boolean = false): Result<List<Series>> {
    if (!forceRefresh) {
        // Check if we have all series cached
        if (categoryId.isEmpty()) {
            DataCache.getAllSeries()?.let {
                return Result.success(it)
            }
        } else {
            // Check category-specific cache
            DataCache.getSeries(categoryId)?.let {
                return Result.success(it)
            }
        }
    }

    // Cache hits are served before this check, so cached series stay available without
    // credentials; only a real fetch needs a logged-in user.
    if (username.isEmpty() || password.isEmpty()) {
        Log.w("IPTVRepository", "getSeries: credentials empty, loading from DB...")
        dao.getActiveUser()?.let {
            username = it.username
            password = it.password
        }
        // Still empty means no active user, or one with blank credentials, so this fails without
        // touching the network.
        if (username.isEmpty() || password.isEmpty()) {
            return Result.failure(Exception("No active user - please log in"))
        }
    }
    return try {
        val response = if (categoryId.isEmpty()) {
            api.getSeries(username, password, "get_series")
        } else {
            api.getSeriesByCategory(username, password, "get_series", categoryId = categoryId)
        }
        val body = response.body()
        if (response.isSuccessful && body != null) {
            ConnectionPool.markPrimaryHealthy()
            // Cache based on whether it's all series or category-specific
            if (categoryId.isEmpty()) {
                DataCache.setAllSeries(body)
            } else {
                DataCache.setSeries(categoryId, body)
            }
            Result.success(body)
        } else {
            Log.e("IPTVRepository", "Failed to get series: HTTP ${response.code()}")
            Result.failure(Exception("Failed to get series (HTTP ${response.code()})"))
        }
    } catch (e: Exception) {
        // The exception is logged with its stack trace and returned unchanged as the failure
        // cause.
        Log.e("IPTVRepository", "getSeries exception: ${e.message}", e)
        Result.failure(e)
    }
}
