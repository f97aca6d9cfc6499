/*
 * Loads live categories, preferring DataCache unless forceRefresh is set, then falling back to the
 * network. Before calling the API it restores empty credentials from the active database user, and
 * a successful response both marks the primary connection healthy and refreshes the cache.
 */
package unnamed

import android.util.Log
import com.melbetra.iptv.data.cache.DataCache
import com.melbetra.iptv.data.model.LiveCategory
import kotlin.Result

suspend fun IPTVRepository.getLiveCategories(forceRefresh: Boolean = false): Result<List<LiveCategory>> {
    if (!forceRefresh) {
        DataCache.getLiveCategories()?.let {
            return Result.success(it)
        }
    }

    // Credentials recovered from the active user are written back into the repository, so later
    // calls find them set and skip this lookup.
    if (username.isEmpty() || password.isEmpty()) {
        Log.w("IPTVRepository", "getLiveCategories: credentials empty, loading from DB...")
        dao.getActiveUser()?.let {
            username = it.username
            password = it.password
        }
        if (username.isEmpty() || password.isEmpty()) {
            return Result.failure(Exception("No active user - please log in"))
        }
    }
    return try {
        val response = api.getLiveCategories(username, password, "get_live_categories")
        val body = response.body()
        if (response.isSuccessful && body != null) {
            ConnectionPool.markPrimaryHealthy()
            DataCache.setLiveCategories(body)
            Result.success(body)
        } else {
            Log.e("IPTVRepository", "Failed to get live categories: HTTP ${response.code()}")
            Result.failure(Exception("Failed to get categories (HTTP ${response.code()})"))
        }
    } catch (e: Exception) {
        Log.e("IPTVRepository", "getLiveCategories exception: ${e.message}", e)
        Result.failure(e)
    }
}
