package unnamed

import android.util.Log
import com.melbetra.iptv.data.api.XtreamApiService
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ==================== REPOSITORY ====================
class IPTVRepository(
    private val api: XtreamApiService?,
    private val dao: IPTVDao
) {
    /**
     * These credentials are shared by every request method below. They start empty and are filled
     * by login() or getLoginInfo(), so calls made before either one send empty strings.
     */
    private var username: String = ""
    private var password: String = ""

    // Every request goes through the shared service instance
    private val apiService: XtreamApiService
        get() = XtreamApiService.create()
    
    /**
     * No network call is made here. The returned LoginResponse is built locally, so "Connected"
     * and auth = 1 only mean the URL and the user were stored, not that the server accepted them.
     */
    suspend fun login(server: String, user: String): Result<LoginResponse> = withContext(Dispatchers.IO) {
        try {
            // Set the base URL
            XtreamApiService.setBaseUrl(if (server.startsWith("http")) server else "http://$server")
            
            // Normalize the server URL
            val baseUrl = XtreamApiService.normalizeBaseUrl(XtreamApiService.getBaseUrl())
            
            // Store credentials
            username = user
            // The in-memory password is reset to empty, and that same empty value is written to
            // the database below.
            password = ""
            
            // Save user to database
            dao.deleteAllUsers()
            // Deleting all users before inserting keeps at most one stored user, which is the one
            // getActiveUser() is expected to return.
            dao.insertUser(com.melbetra.iptv.data.database.UserEntity(
                username = user,
                password = password,
                serverUrl = server
            ))
            
            // Ports 80, protocol "http" and timezone "UTC" are fixed values. They do not come from
            // the server, even when the base URL uses https.
            Result.success(
                LoginResponse(
                    UserInfo(
                        username = user,
                        message = "Connected",
                        auth = 1,
                        status = "Active",
                        expDate = null,
                        isTrial = "0",
                        activeConnections = "1",
                        createdAt = "Unknown",
                        maxConnections = "1",
                        allowedOutputFormats = emptyList(),
                        password = "",
                        exp_date = null
                    ),
                    ServerInfo(baseUrl, 80, null, 80, null, "http", 3600, getCurrentTimestamp(), getCurrentDateTime(), "UTC")
                )
            )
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
            // login() always stores an empty password, so after a login this branch runs on every
            // call and reloads both fields from the active user in the database. When no active
            // user exists, the request goes out with whatever credentials are in memory, possibly
            // empty.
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
    
    suspend fun getLiveCategories(forceRefresh: Boolean = false): Result<List<Category>> = withContext(Dispatchers.IO) {
        try {
            // forceRefresh is accepted but never read, so every call goes to the network.
            val response = apiService.getLiveCategories(username, password)
            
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
    
    suspend fun getLiveStreams(categoryId: String? = null, forceRefresh: Boolean = false): Result<List<LiveStream>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getLiveStreams(username, password, categoryId)
            
            if (response.isSuccessful) {
                Result.success(response.body() ?: emptyList())
            } else {
                Result.failure(Exception("Failed to fetch live streams"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun getEPG(streamId: Int, forceRefresh: Boolean = false): Result<EPGListing> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getEpg(username, password, streamId)
            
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
    
    suspend fun getVODCategories(forceRefresh: Boolean = false): Result<List<Category>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getVodCategories(username, password)
            
            if (response.isSuccessful) {
                Result.success(response.body() ?: emptyList())
            } else {
                Result.failure(Exception("Failed to fetch VOD categories"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun getVODStreams(categoryId: String? = null, forceRefresh: Boolean = false): Result<List<VODStream>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getVodStreams(username, password, categoryId)
            
            if (response.isSuccessful) {
                Result.success(response.body() ?: emptyList())
            } else {
                Result.failure(Exception("Failed to fetch VOD streams"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun getVODInfo(vodId: Int): Result<VODInfo> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getVodInfo(username, password, vodId)
            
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
    
    suspend fun getSeriesCategories(forceRefresh: Boolean = false): Result<List<Category>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getSeriesCategories(username, password)
            
            if (response.isSuccessful) {
                Result.success(response.body() ?: emptyList())
            } else {
                Result.failure(Exception("Failed to fetch series categories"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun getSeries(categoryId: String? = null, forceRefresh: Boolean = false): Result<List<Series>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getSeries(username, password, categoryId)
            
            if (response.isSuccessful) {
                Result.success(response.body() ?: emptyList())
            } else {
                Result.failure(Exception("Failed to fetch series"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun getSeriesInfo(seriesId: Int): Result<SeriesInfo> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getSeriesInfo(username, password, seriesId)
            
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
     * This stores a stream as a FavoriteEntity, so saved entries appear in the favorites lists and
     * searches.
     */
    suspend fun saveStreamEntry(streamId: Int, type: String, name: String, icon: String? = null, link: String, categoryId: String? = null) = withContext(Dispatchers.IO) {
        val favorite = com.melbetra.iptv.data.database.FavoriteEntity(
            streamId = streamId,
            streamType = type,
            streamName = name,
            streamIcon = icon,
            directSource = link,
            categoryId = categoryId
        )
        dao.insertFavorite(favorite)
    }
}
