package unnamed

import android.util.Log
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.data.api.XtreamApiService
import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.data.database.HistoryEntity
import com.melbetra.iptv.data.database.IPTVDao
import com.melbetra.iptv.data.model.Category
import com.melbetra.iptv.data.model.EPGListing
import com.melbetra.iptv.data.model.LiveStream
import com.melbetra.iptv.data.model.LoginResponse
import com.melbetra.iptv.data.model.Series
import com.melbetra.iptv.data.model.SeriesInfo
import com.melbetra.iptv.data.model.ServerInfo
import com.melbetra.iptv.data.model.UserInfo
import com.melbetra.iptv.data.model.VODInfo
import com.melbetra.iptv.data.model.VODStream
import com.melbetra.iptv.data.database.SeriesProgressEntity
import com.melbetra.iptv.data.model.UpdateInfo
import java.io.File
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import unnamed.getFavorites as getFavoritesOfType
import unnamed.getLiveCategories as getLiveCategoriesCached
import unnamed.getLiveStreams as getLiveStreamsCached
import unnamed.getSeries as getSeriesCached

// ==================== REPOSITORY ====================
class IPTVRepository(
    val api: XtreamApiService,
    val dao: IPTVDao
) {
    /**
     * These credentials are shared by every request method below. They start empty and are filled
     * by login(), by the screens from the stored user, or from the active user by the calls that
     * reload them; the cached catalogue below gets the same values.
     */
    var username: String = ""
        set(value) { field = value; catalog.username = value }
    var password: String = ""
        set(value) { field = value; catalog.password = value }

    /** The cached VOD and series calls with backup failover, on the same service and DAO. */
    private val catalog = com.melbetra.iptv.data.repository.IPTVRepository(api, dao)

    // Every request goes through the shared service instance
    private val apiService: XtreamApiService
        get() = XtreamApiService.create()
    
    /**
     * Asks the server (player_api.php with the credentials, failing over to the backup) and
     * stores the user only when user_info.auth is 1; the answer is returned as the server sent it.
     */
    suspend fun login(server: String, user: String, pass: String): Result<LoginResponse> = withContext(Dispatchers.IO) {
        try {
            // Set the base URL
            XtreamApiService.setBaseUrl(if (server.startsWith("http")) server else "http://$server")
            
            // Normalize the server URL
            val baseUrl = XtreamApiService.normalizeBaseUrl(XtreamApiService.getBaseUrl())
            val response = login(user, pass).getOrThrow()
            if (response.userInfo?.auth != 1) {
                return@withContext Result.failure(Exception("Invalid username or password"))
            }
            
            // Store credentials
            username = user
            password = pass
            
            // Save user to database
            dao.deleteAllUsers()
            // Deleting all users before inserting keeps at most one stored user, which is the one
            // getActiveUser() is expected to return.
            dao.insertUser(com.melbetra.iptv.data.database.UserEntity(
                username = user,
                password = password,
                serverUrl = baseUrl
            ))
            Result.success(response)
        } catch (e: Exception) {
            Log.e("IPTVRepository", "Login error", e)
            Result.failure(e)
        }
    }
    
    /**
     * Unix time in whole seconds. For example, 1700000000123 ms becomes "1700000000".
     */
    private fun getCurrentTimestamp(): String = (System.currentTimeMillis() / 1000).toString()
    /**
     * This uses the device's default locale and time zone, so the value can differ from the "UTC"
     * label it is reported next to.
     */
    private fun getCurrentDateTime(): String = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date())
    
    suspend fun getLoginInfo(): Result<LoginResponse> = withContext(Dispatchers.IO) {
        try {
            // Empty credentials (after a restart) are reloaded from the active user in the
            // database. When no active user exists, the request goes out with whatever credentials
            // are in memory, possibly empty.
            if (username.isNullOrEmpty() || password.isNullOrEmpty()) {
                // Get active user from database
                val activeUser = dao.getActiveUser()
                // The fields are only overwritten when a stored user exists; otherwise the earlier
                // values stay as they were.
                if (activeUser != null) {
                    username = activeUser.username
                    password = activeUser.password
                }
            }
            
            // Get user info
            val response = apiService.login(username, password)
            // Both checks are needed because a successful status can still carry a null body, and
            // the success path below unwraps it with !!.
            if (response.isSuccessful && response.body() != null) {
                // This is called only after a usable body is confirmed, so the service is never
                // told of a login that produced no response.
                XtreamApiService.onLoginSuccess()
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to get login info"))
            }
        } catch (e: Exception) {
            // Any thrown exception clears the service caches, but a non-successful HTTP response
            // does not; only the catch path reaches this line.
            XtreamApiService.clearCaches()
            Result.failure(e)
        }
    }
    
    // ==================== LIVE TV ====================
    
    suspend fun fetchLiveCategories(forceRefresh: Boolean = false): Result<List<Category>> = withContext(Dispatchers.IO) {
        try {
            // forceRefresh is accepted but never read, so every call goes to the network.
            val response = apiService.getLiveCategories(username, password, "get_live_categories")
            
            if (response.isSuccessful) {
                // A successful response with no body is treated as an empty list rather than as a
                // failure.
                Result.success(response.body() ?: emptyList())
            } else {
                Result.failure(Exception("Failed to fetch live categories"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun fetchLiveStreams(categoryId: String? = null, forceRefresh: Boolean = false): Result<List<LiveStream>> = withContext(Dispatchers.IO) {
        try {
            val response = if (categoryId.isNullOrEmpty()) apiService.getLiveStreams(username, password, "get_live_streams") else apiService.getLiveStreamsByCategory(username, password, "get_live_streams", categoryId)
            
            if (response.isSuccessful) {
                Result.success(response.body() ?: emptyList())
            } else {
                Result.failure(Exception("Failed to fetch live streams"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun fetchEPG(streamId: Int, forceRefresh: Boolean = false): Result<EPGListing> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getShortEPG(username, password, "get_short_epg", streamId, 2)
            
            if (response.isSuccessful) {
                // A missing body becomes an empty listing, so callers cannot tell "no EPG" apart
                // from "no body".
                Result.success(response.body() ?: EPGListing(emptyList()))
            } else {
                Result.failure(Exception("Failed to fetch EPG"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    // ==================== VOD ====================
    
    suspend fun fetchVODCategories(forceRefresh: Boolean = false): Result<List<Category>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getVODCategories(username, password, "get_vod_categories")
            
            if (response.isSuccessful) {
                Result.success(response.body() ?: emptyList())
            } else {
                Result.failure(Exception("Failed to fetch VOD categories"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun fetchVODStreams(categoryId: String? = null, forceRefresh: Boolean = false): Result<List<VODStream>> = withContext(Dispatchers.IO) {
        try {
            val response = if (categoryId.isNullOrEmpty()) apiService.getVODStreams(username, password, "get_vod_streams") else apiService.getVODStreamsByCategory(username, password, "get_vod_streams", categoryId)
            
            if (response.isSuccessful) {
                Result.success(response.body() ?: emptyList())
            } else {
                Result.failure(Exception("Failed to fetch VOD streams"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun fetchVODInfo(vodId: Int): Result<VODInfo> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getVODInfo(username, password, "get_vod_info", vodId)
            
            if (response.isSuccessful) {
                // Unlike the list methods, a successful response with a null body makes the !!
                // throw here. The catch below turns that into a failure.
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to fetch VOD info"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    // ==================== SERIES ====================
    
    suspend fun fetchSeriesCategories(forceRefresh: Boolean = false): Result<List<Category>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getSeriesCategories(username, password, "get_series_categories")
            
            if (response.isSuccessful) {
                Result.success(response.body() ?: emptyList())
            } else {
                Result.failure(Exception("Failed to fetch series categories"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun fetchSeries(categoryId: String? = null, forceRefresh: Boolean = false): Result<List<Series>> = withContext(Dispatchers.IO) {
        try {
            val response = if (categoryId.isNullOrEmpty()) apiService.getSeries(username, password, "get_series") else apiService.getSeriesByCategory(username, password, "get_series", categoryId)
            
            if (response.isSuccessful) {
                Result.success(response.body() ?: emptyList())
            } else {
                Result.failure(Exception("Failed to fetch series"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun fetchSeriesInfo(seriesId: Int): Result<SeriesInfo> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getSeriesInfo(username, password, "get_series_info", seriesId)
            
            if (response.isSuccessful) {
                // As with VOD info, a null body throws and is returned as a failure by the catch.
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to fetch series info"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    // ==================== DATABASE OPERATIONS ====================
    
    suspend fun getActiveUser(): com.melbetra.iptv.data.database.UserEntity? = withContext(Dispatchers.IO) {
        dao.getActiveUser()
    }
    
    // ==================== FAVORITES ====================
    
    suspend fun getAllFavorites(): List<com.melbetra.iptv.data.database.FavoriteEntity> = withContext(Dispatchers.IO) {
        dao.getAllFavorites()
    }
    
    suspend fun getFavoritesByType(type: String): List<com.melbetra.iptv.data.database.FavoriteEntity> = withContext(Dispatchers.IO) {
        dao.getFavoritesByType(type)
    }
    
    suspend fun addFavorite(favorite: com.melbetra.iptv.data.database.FavoriteEntity) = withContext(Dispatchers.IO) {
        dao.insertFavorite(favorite)
    }
    
    suspend fun removeFavorite(streamId: Int, type: String) = withContext(Dispatchers.IO) {
        dao.deleteFavorite(streamId, type)
    }
    
    suspend fun clearAllFavorites() = withContext(Dispatchers.IO) {
        dao.deleteAllFavorites()
    }
    
    suspend fun searchFavorites(query: String): List<com.melbetra.iptv.data.database.FavoriteEntity> = withContext(Dispatchers.IO) {
        // The query is wrapped in % on both sides for a SQL LIKE substring match. Any % or _
        // inside the query still acts as a wildcard.
        dao.searchFavorites("%$query%")
    }
    
    // ==================== XTREAM FAVORITES IMPORT ====================
    
    suspend fun importFavoritesFromList(favorites: List<com.melbetra.iptv.data.database.FavoriteEntity>) = withContext(Dispatchers.IO) {
        // Import favorites by setting their IDs to 0 so they get new IDs
        val newFavorites = favorites.map { it.copy(id = 0) }
        // All entries are inserted in one batch after their ids are reset to 0.
        dao.insertFavorites(newFavorites)
    }
    
    /**
     * Records a played stream in the watch history (one row per stream and type, see AddToHistory).
     */
    suspend fun saveStreamEntry(streamId: Int, streamType: String, name: String, icon: String? = null, categoryId: String? = null, containerExtension: String? = null) = withContext(Dispatchers.IO) {
        AddToHistory(this@IPTVRepository, streamId, streamType, name, icon, categoryId, containerExtension, 0L, System.currentTimeMillis()).run()
    }

    // ==================== CALLS THE SCREENS MAKE ====================
    // Where a call has a fuller form (cache, credential reload, failover, the right action),
    // these members run that form: the extension functions of this package or the cached
    // catalogue (data.repository.IPTVRepository).

    suspend fun getLiveCategories(forceRefresh: Boolean = false): Result<List<Category>> = getLiveCategoriesCached(forceRefresh)

    /** An empty categoryId asks for every stream; that list and each category's are cached apart. */
    suspend fun getLiveStreams(categoryId: String = "", forceRefresh: Boolean = false): Result<List<LiveStream>> =
        getLiveStreamsCached(categoryId, forceRefresh)

    /** The short EPG of one stream; useCache = false asks the server again. */
    suspend fun getEpg(streamId: Int, useCache: Boolean = true): Result<EPGListing> = getEPG(streamId, forceRefresh = !useCache)

    suspend fun getVODCategories(forceRefresh: Boolean = false): Result<List<Category>> = catalog.getVODCategories(forceRefresh)

    suspend fun getVodCategories(forceRefresh: Boolean = false): Result<List<Category>> = getVODCategories(forceRefresh)

    suspend fun getVODStreams(categoryId: String = "", forceRefresh: Boolean = false): Result<List<VODStream>> =
        catalog.getVODStreams(forceRefresh, categoryId)

    suspend fun getVodStreams(categoryId: String = "", forceRefresh: Boolean = false): Result<List<VODStream>> =
        getVODStreams(categoryId, forceRefresh)

    suspend fun getVODInfo(vodId: Int): Result<VODInfo> = catalog.getVODInfo(vodId)

    suspend fun getVodInfo(vodId: Int): Result<VODInfo> = getVODInfo(vodId)

    suspend fun getSeriesCategories(forceRefresh: Boolean = false): Result<List<Category>> = catalog.getSeriesCategories(forceRefresh)

    suspend fun getSeries(categoryId: String = "", forceRefresh: Boolean = false): Result<List<Series>> = getSeriesCached(categoryId, forceRefresh)

    suspend fun getSeriesInfo(seriesId: Int): Result<SeriesInfo> = catalog.getSeriesInfo(seriesId)

    /** The account as the server reports it now. */
    suspend fun getUserInfo(): Result<LoginResponse> = getLoginInfo()

    /**
     * The update server's update.json: version code, version name and the APK's URL, under the keys
     * the settings screen reads (latestVersionCode, latestVersion, apkUrl) or the older ones
     * (version, version_name, url).
     */
    suspend fun getUpdateInfo(): Result<UpdateInfo> = UpdateInfoFetcher().fetch().map { json ->
        UpdateInfo(
            json.optInt("latestVersionCode", json.optInt("version")),
            json.optString("latestVersion", json.optString("version_name")),
            json.optString("apkUrl", json.optString("url"))
        )
    }

    suspend fun preloadAllCategories(): Int = coroutineScope { PreloadAllCategoriesTask(this@IPTVRepository).run(this) }

    suspend fun preloadFirstStreams(): Int = coroutineScope { PreloadFirstStreams(this@IPTVRepository)(this) }

    /** Categories first, then the first category's streams of each kind. */
    suspend fun preloadContent() {
        preloadAllCategories()
        preloadFirstStreams()
    }

    // ==================== FAVORITES ====================

    /** A null type returns the favorites of every type. */
    suspend fun getFavorites(type: String? = null): List<FavoriteEntity> = getFavoritesOfType(type)

    suspend fun addFavorite(streamId: Int, type: String, name: String, icon: String?, categoryId: String?, containerExtension: String? = null) =
        addFavorite(FavoriteEntity(streamId = streamId, streamType = type, name = name, icon = icon, categoryId = categoryId, containerExtension = containerExtension))

    suspend fun addFavorite(streamId: Int, stream: LiveStream) =
        addFavorite(streamId, "live", stream.name ?: "Channel", stream.streamIcon, stream.categoryId)

    /** Adds the series to the favorites or removes it; returns whether it is a favorite now. */
    suspend fun toggleFavorite(seriesId: Int, series: Series): Boolean = withContext(Dispatchers.IO) {
        if (dao.isFavorite(seriesId, "series")) {
            dao.deleteFavorite(seriesId, "series")
            false
        } else {
            addFavorite(seriesId, "series", series.name ?: "", series.cover, series.categoryId)
            true
        }
    }

    suspend fun importFavorites(favorites: List<FavoriteEntity>) = importFavoritesFromList(favorites)

    suspend fun deleteAllFavorites() = clearAllFavorites()

    /** Puts back the favorites saved before an update (files/favorites_auto_backup.json). */
    suspend fun restoreFavorites(): Int = withContext(Dispatchers.IO) {
        val context = ABHApplication.getInstance()
        val backupFile = File(context.filesDir, "favorites_auto_backup.json")
        if (!backupFile.exists()) return@withContext 0
        val count = restoreFromBackup(backupFile, context)
        if (count > 0) backupFile.delete()
        count
    }

    // ==================== HISTORY AND PROGRESS ====================

    suspend fun addToHistory(streamId: Int, streamType: String, name: String, icon: String?, categoryId: String?, containerExtension: String?) =
        saveStreamEntry(streamId, streamType, name, icon, categoryId, containerExtension)

    /** Newest first; a null type returns every type. */
    suspend fun getHistory(type: String?, limit: Int = if (type == null) 100 else 50): List<HistoryEntity> = getHistory(this, type, limit)

    suspend fun getWatchHistory(type: String?): List<HistoryEntity> = getHistory(type)

    suspend fun getHistoryRange(limit: Int, offset: Int): List<HistoryEntity> = dao.getHistoryRange(limit, offset)

    /** Started but not finished (see IPTVDao.getResumeWatching), newest first. */
    suspend fun getContinueWatching(type: String): List<HistoryEntity> = dao.getResumeWatching(type)

    suspend fun countContinueWatching(type: String): Int = getContinueWatchingCount(this, type)

    suspend fun getProgress(streamId: Int, type: String): HistoryEntity? = ProgressCoroutine(streamId, this, type).run()

    suspend fun updateProgress(streamId: Int, type: String, positionMs: Long, durationMs: Long) =
        updateProgressCoroutine(this, streamId, type, positionMs, durationMs)

    /** Position without a known duration. */
    suspend fun saveResumePosition(streamId: Int, type: String, positionMs: Long) =
        dao.updateHistoryProgress(streamId, type, positionMs, System.currentTimeMillis())

    /** Watched to the end: the stream starts from the beginning next time. */
    suspend fun clearProgress(streamId: Int, type: String) = dao.updateHistoryProgress(streamId, type, 0L, System.currentTimeMillis())

    suspend fun removeFromHistory(id: Int) = dao.deleteHistoryById(id)

    suspend fun clearHistory() = dao.deleteAllHistory()

    /** A null type clears every type. */
    suspend fun clearWatchHistoryByType(type: String?) = if (type == null) dao.deleteAllHistory() else dao.deleteHistoryByType(type)

    suspend fun cleanupOldHistory(): Int = CleanupOldHistory(this).run()

    suspend fun migrateServerUrl(oldUrl: String, newUrl: String): Int = migrateServerUrlCoroutine(this, oldUrl, newUrl)

    suspend fun getSeriesProgressList(): List<SeriesProgressEntity> = dao.getAllSeriesProgress()

    suspend fun getSeriesProgress(seriesId: Int): SeriesProgressEntity? = dao.getSeriesProgress(seriesId)

    /** The episode of the series that was played last, with its position. */
    suspend fun updateSeriesProgress(
        seriesId: Int, seriesName: String, lastSeason: Int, lastEpisode: Int, episodeId: Int,
        episodeName: String?, progress: Long, duration: Long
    ) = dao.insertSeriesProgress(SeriesProgressEntity(seriesId, seriesName, lastSeason, lastEpisode, episodeId, episodeName, progress, duration))

    /** Only the position of the series' current episode. */
    suspend fun updateSeriesProgress(seriesId: Int, progressMs: Long, durationMs: Long) =
        updateSeriesProgressPosition(this, seriesId, progressMs, durationMs)
}
