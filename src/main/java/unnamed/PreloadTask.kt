package unnamed

import android.util.Log
import com.melbetra.iptv.ui.main.MainActivity

class PreloadTask(private val activity: MainActivity) {
    suspend fun run() {
        try {
            val startTime = System.currentTimeMillis()
            // Categories are preloaded before first streams; any exception from either is logged
            // and stops the rest.
            activity.repository.preloadAllCategories()
            activity.repository.preloadFirstStreams()
            // The measured start and end times are not logged or returned.
            val endTime = System.currentTimeMillis()
        } catch (e: Exception) {
            Log.e("MainActivity", "Preload error: ${e.message}")
        }
    }
}
