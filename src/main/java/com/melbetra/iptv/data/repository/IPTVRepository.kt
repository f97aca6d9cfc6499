/*
 * Loads series and VOD catalog data from an IPTV API and wraps each outcome in a Kotlin Result.
 * Most methods first look in the shared DataCache and return a hit without touching the network or
 * credentials; getVODInfo skips the cache entirely. Before any request, empty credentials are
 * filled once from the DAO's active user and kept in the mutable username and password fields for
 * later calls. Successful bodies are written back to DataCache. Only getSeriesCategories switches
 * ServiceLocator to its backup and retries once; every other method returns its first failure.
 */
package com.melbetra.iptv.data.repository

import android.util.Log
import com.melbetra.iptv.data.api.XtreamApiService
import com.melbetra.iptv.data.api.getSeriesCategories
import com.melbetra.iptv.data.api.getSeriesInfo
import com.melbetra.iptv.data.api.getVODCategories
import com.melbetra.iptv.data.api.getVODInfo
import com.melbetra.iptv.data.api.getVODStreams
import com.melbetra.iptv.data.api.getVODStreamsByCategory
import unnamed.ServiceLocator
import com.melbetra.iptv.data.cache.DataCache
import com.melbetra.iptv.data.database.IPTVDao
import com.melbetra.iptv.data.model.SeriesCategory
import com.melbetra.iptv.data.model.SeriesInfo
import com.melbetra.iptv.data.model.VodCategory
import com.melbetra.iptv.data.model.VodInfo
import com.melbetra.iptv.data.model.VodStream
import kotlinx.coroutines.CancellationException

/**
 * Holds mutable login state, so one instance's methods share the credentials fetched by whichever
 * call loads them first.
 */
class IPTVRepository(
    private val api: XtreamApiService,
    private val dao: IPTVDao
) {

    /**
     * An empty value on either field means credentials are not loaded yet; each method then reads
     * them from dao.getActiveUser() before any request.
     */
    var username: String = ""
    var password: String = ""

    // ========== Cached wrappers ==========

    suspend fun getSeriesCategories(forceRefresh: Boolean = false): Result<List<SeriesCategory>> {
        // Check cache first
        if (!forceRefresh) {
            DataCache.getSeriesCategories()?.let {
                return Result.success(it)
            }
        }
        // This check runs after the cache lookup, so a cached result is returned even when no user
        // is logged in.
        if (username.isEmpty() || password.isEmpty()) {
            Log.w("IPTVRepository", "getSeriesCategories: credentials empty, loading from DB...")
            val activeUser = dao.getActiveUser()
            if (activeUser != null) {
                username = activeUser.username
                password = activeUser.password
                Log.d("IPTVRepository", "getSeriesCategories: credentials loaded for ${activeUser.username}")
            }
            // Still empty here means there is no active user, or that user has an empty username
            // or password, so the method fails without a network call.
            if (username.isEmpty() || password.isEmpty()) {
                return Result.failure(Exception("No active user - please log in"))
            }
        }

        return try {
            val response = api.getSeriesCategories(username, password, action = "get_series_categories")

            if (response.isSuccessful) {
                // A successful status with a null body is not returned here; it falls through to
                // the error path below and is reported with its success code.
                response.body()?.let { body ->
                    ServiceLocator.resetFailures()
                    DataCache.setSeriesCategories(body)
                    return Result.success(body)
                }
            }

            val code = response.code()
            // Only the first 200 characters of the error body are logged, and an exception while
            // reading it is replaced by "n/a" so logging cannot abort the method.
            val errSnippet = try { response.errorBody()?.string()?.take(200) } catch (ex: Exception) { "n/a" }
            Log.e("IPTVRepository", "Failed to get series categories: HTTP $code - $errSnippet")
            // The switch and retry happen only while the primary server is active; once the backup
            // is in use, a bad HTTP status goes straight to failure.
            if (!ServiceLocator.isBackupActive) {
                ServiceLocator.switchToBackup()
                Log.w("IPTVRepository", "Retrying series categories on backup server...")
                try {
                    val retry = api.getSeriesCategories(username, password, action = "get_series_categories")
                    // If the retry also fails or has no body, control reaches the failure below,
                    // which reports the original status code rather than the retry's.
                    if (retry.isSuccessful && retry.body() != null) {
                        ServiceLocator.resetFailures()
                        DataCache.setSeriesCategories(retry.body()!!)
                        return Result.success(retry.body()!!)
                    }
                } catch (e: Exception) {
                    Log.e("IPTVRepository", "Backup also failed: ${e.message}")
                }
            }

            Result.failure(Exception("Failed to get series categories (HTTP $code)"))
        } catch (e: Exception) {
            // Coroutine cancellation is rethrown so that it is not turned into an ordinary
            // Result.failure.
            if (e is CancellationException) throw e
            Log.e("IPTVRepository", "Series categories exception: ${e.message}", e)
            // An exception thrown while already on the backup is returned as is, with no second
            // retry.
            if (ServiceLocator.isBackupActive) return Result.failure(e)
            ServiceLocator.switchToBackup()
            Log.w("IPTVRepository", "Network error, retrying on backup server...")
            return try {
                api.getSeriesCategories(username, password, action = "get_series_categories").let {
                    // On a retry that fails, or on a second exception, the original exception e is
                    // returned rather than the backup's error.
                    if (it.isSuccessful && it.body() != null) {
                        ServiceLocator.resetFailures()
                        DataCache.setSeriesCategories(it.body()!!)
                        Result.success(it.body()!!)
                    } else Result.failure(e)
                }
            } catch (e2: Exception) {
                Log.e("IPTVRepository", "Backup also failed: ${e2.message}")
                Result.failure(e)
            }
        }
    }

    /**
     * Always consults the per-series cache first (there is no forceRefresh flag) and has no backup
     * retry. Every exception is caught and returned as a failure.
     */
    suspend fun getSeriesInfo(seriesId: Int): Result<SeriesInfo> {
        DataCache.getSeriesInfo(seriesId)?.let { return Result.success(it) }
        if (username.isEmpty() || password.isEmpty()) {
            Log.w("IPTVRepository", "getSeriesInfo: credentials empty, loading from DB...")
            val activeUser = dao.getActiveUser()
            if (activeUser != null) { username = activeUser.username; password = activeUser.password }
            if (username.isEmpty() || password.isEmpty()) return Result.failure(Exception("No active user - please log in"))
        }
        return try {
            val response = api.getSeriesInfo(username, password, action = "get_series_info", seriesId = seriesId)
            if (response.isSuccessful) {
                response.body()?.let {
                    ServiceLocator.resetFailures()
                    // The cache key is the seriesId, so each series' details are stored
                    // separately.
                    DataCache.setSeriesInfo(seriesId, it)
                    return Result.success(it)
                }
            }
            val code = response.code()
            Log.e("IPTVRepository", "Failed to get series info for $seriesId: HTTP $code")
            Result.failure(Exception("Failed to get series info (HTTP $code)"))
        } catch (e: Exception) {
            Log.e("IPTVRepository", "getSeriesInfo exception: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Follows the same cache-then-credentials-then-request order as getSeriesCategories, without
     * the backup switch and retry.
     */
    suspend fun getVODCategories(forceRefresh: Boolean = false): Result<List<VodCategory>> {
        if (!forceRefresh) {
            DataCache.getVodCategories()?.let { return Result.success(it) }
        }
        if (username.isEmpty() || password.isEmpty()) {
            Log.w("IPTVRepository", "getVODCategories: credentials empty, loading from DB...")
            val activeUser = dao.getActiveUser()
            if (activeUser != null) { username = activeUser.username; password = activeUser.password }
            if (username.isEmpty() || password.isEmpty()) return Result.failure(Exception("No active user - please log in"))
        }
        return try {
            val response = api.getVODCategories(username, password, action = "get_vod_categories")
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    ServiceLocator.resetFailures()
                    DataCache.setVodCategories(body)
                    return Result.success(body)
                }
            }
            val code = response.code()
            Log.e("IPTVRepository", "Failed to get VOD categories: HTTP $code")
            Result.failure(Exception("Failed to get VOD categories (HTTP $code)"))
        } catch (e: Exception) {
            Log.e("IPTVRepository", "getVODCategories exception: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Neither reads nor writes DataCache, so every call makes a request, and its failure message
     * carries no HTTP code.
     */
    suspend fun getVODInfo(vodId: Int): Result<VodInfo> {
        if (username.isEmpty() || password.isEmpty()) {
            Log.w("IPTVRepository", "getVODInfo: credentials empty, loading from DB...")
            val activeUser = dao.getActiveUser()
            if (activeUser != null) { username = activeUser.username; password = activeUser.password }
            if (username.isEmpty() || password.isEmpty()) return Result.failure(Exception("No active user - please log in"))
        }
        return try {
            val response = api.getVODInfo(username, password, action = "get_vod_info", vodId = vodId)
            if (response.isSuccessful) {
                response.body()?.let { return Result.success(it) }
            }
            Result.failure(Exception("Failed to get VOD info"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * forceRefresh has no default and must be passed. An empty categoryId means all streams and
     * uses a cache slot separate from the per-category one: for example, categoryId "12" reads and
     * writes DataCache.getVodStreams("12")/setVodStreams("12", ...), while "" uses
     * getAllVodStreams/setAllVodStreams.
     */
    suspend fun getVODStreams(forceRefresh: Boolean, categoryId: String = ""): Result<List<VodStream>> {
        // Cache layer
        if (!forceRefresh) {
            if (categoryId.isEmpty()) {
                DataCache.getAllVodStreams()?.let { return Result.success(it) }
            } else {
                DataCache.getVodStreams(categoryId)?.let { return Result.success(it) }
            }
        }
        if (username.isEmpty() || password.isEmpty()) {
            Log.w("IPTVRepository", "getVODStreams: credentials empty, loading from DB...")
            val activeUser = dao.getActiveUser()
            if (activeUser != null) { username = activeUser.username; password = activeUser.password }
            if (username.isEmpty() || password.isEmpty()) return Result.failure(Exception("No active user - please log in"))
        }
        // This call skips backup failover and resetFailures, so a failure here is returned directly.
        return try {
            // The same categoryId test selects the endpoint, so the request always matches the
            // cache slot that was checked above.
            val response = if (categoryId.isEmpty()) {
                api.getVODStreams(username, password, action = "get_vod_streams")
            } else {
                api.getVODStreamsByCategory(username, password, action = "get_vod_streams", categoryId = categoryId)
            }
            if (response.isSuccessful) {
                // The body is cached under the same key that was used for the lookup, so a later
                // call with the same categoryId and forceRefresh false returns it without a
                // request.
                response.body()?.let { body ->
                    if (categoryId.isEmpty()) {
                        DataCache.setAllVodStreams(body)
                    } else {
                        DataCache.setVodStreams(categoryId, body)
                    }
                    return Result.success(body)
                }
            }
            // A non-success status and a successful response with a null body both end here with
            // the same message.
            Result.failure(Exception("Failed to get VOD streams"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}
