/*
 * Runs the repository's category preload and then its first-streams preload, logging and
 * swallowing any exception.
 */
package unnamed

import android.util.Log
import com.melbetra.iptv.ui.main.MainActivity

class PreloadTask(private val activity: MainActivity) {
    suspend fun run() {
        try {
            activity.repository.preloadAllCategories()
            activity.repository.preloadFirstStreams()
        } catch (e: Exception) {
            Log.e("MainActivity", "Preload error: ${e.message}")
        }
    }
}
