package unnamed

import android.util.Log
import com.melbetra.iptv.ABHApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Server URL migration from the old server to the new one.
 * The migration work runs on Dispatchers.IO.
 */
suspend fun performServerMigration(application: ABHApplication) {
    // Exceptions, including those from the IO block, are logged and swallowed, so callers never
    // see a failed migration.
    try {
        val repo = application.repository
        withContext(Dispatchers.IO) {
            repo.migrateServerUrl("https://media.legacy.example/", "https://portal.current.example/")
        }
    } catch (e: Exception) {
        Log.e("ABHApplication", "Server migration failed: ${e.message}")
    }
}
