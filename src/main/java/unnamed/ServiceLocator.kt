package unnamed

import android.content.Context
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.OkHttpClientFactory
import com.melbetra.iptv.data.api.XtreamApiService
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Hands out the one XtreamApiService and decides which server it talks to: the primary server
 * (the one the user logged in to, kept in the "server_prefs" settings) or the backup server
 * (the setting "backup_url", http://cdn.secondary.example/ unless set). The service's requests are
 * pointed at the active server when they go out, so switching servers needs no new service.
 */
object ServiceLocator {
    const val PREFS = "server_prefs"
    const val KEY_PRIMARY_URL = "primary_url"
    const val KEY_BACKUP_URL = "backup_url"
    const val DEFAULT_BACKUP_URL = "http://cdn.secondary.example/"

    /** True after switchToBackup until a login names the primary server again (setPrimaryUrl). */
    @JvmStatic
    @Volatile
    var isBackupActive = false
        private set

    private val client: OkHttpClient by lazy {
        (OkHttpClientFactory.INSTANCE.invoke() as OkHttpClient).newBuilder()
            .addInterceptor { chain ->
                // Retrofit builds "http://localhost/player_api.php?..."; the path and query go to
                // the active server, under its own path if it has one.
                val request = chain.request()
                val target = getBaseUrl().toHttpUrl().newBuilder()
                    .addEncodedPathSegments(request.url.encodedPath.removePrefix("/"))
                    .encodedQuery(request.url.encodedQuery)
                    .build()
                chain.proceed(request.newBuilder().url(target).build())
            }
            .build()
    }

    private val service: XtreamApiService by lazy {
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(XtreamApiService::class.java)
    }

    private val prefs
        get() = ABHApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getApiService(): XtreamApiService = service

    /** Builds the HTTP client and the service ahead of their first use. */
    @JvmStatic
    fun init() {
        service
        ABHApplication.BASE_URL = getBaseUrl()
    }

    @JvmStatic
    val primaryUrl: String
        get() = normalize(prefs.getString(KEY_PRIMARY_URL, null) ?: ABHApplication.DEFAULT_BASE_URL)

    @JvmStatic
    val backupUrl: String
        get() = prefs.getString(KEY_BACKUP_URL, DEFAULT_BACKUP_URL)?.takeIf { it.isNotBlank() }?.let { normalize(it) } ?: ""

    @JvmStatic
    fun setPrimaryUrl(url: String) {
        prefs.edit().putString(KEY_PRIMARY_URL, normalize(url)).commit()
        isBackupActive = false
        ABHApplication.BASE_URL = getBaseUrl()
    }

    /** The active server's base URL, ending in '/'. */
    @JvmStatic
    fun getBaseUrl(): String = if (isBackupActive && backupUrl.isNotEmpty()) backupUrl else primaryUrl

    @JvmStatic
    fun switchToBackup() {
        isBackupActive = true
        resetConnections()
        ABHApplication.BASE_URL = getBaseUrl()
    }

    /** A call went through: the next calls stay on the server that answered it. */
    @JvmStatic
    fun resetFailures() {
        ABHApplication.BASE_URL = getBaseUrl()
    }

    /** Closes the idle pooled connections, so the server counts none of them as open. */
    @JvmStatic
    fun resetConnections() {
        client.connectionPool.evictAll()
    }

    @JvmStatic
    fun normalize(url: String): String {
        val withScheme = if (url.startsWith("http")) url.trim() else "http://${url.trim()}"
        return withScheme.trimEnd('/') + "/"
    }
}
