package unnamed

import android.util.Log
import android.widget.Toast
import com.melbetra.iptv.ui.main.MainActivity

/**
 * MANUAL UPDATE CHECK COROUTINE
 *
 * Manually checks for app updates in background
 */
internal suspend fun manualUpdateCheckCoroutine(activity: MainActivity) {
    try {
        val updateInfo = activity.checkForUpdates()
        activity.runOnUiThread {
            // A null result means the check failed without throwing, and it gets its own message.
            when {
                updateInfo == null -> Toast.makeText(activity, "❌ Failed to check for updates", Toast.LENGTH_SHORT).show()
                updateInfo.isUpdateAvailable -> activity.showUpdateDialog(updateInfo)
                else -> Toast.makeText(activity, "✅ You're on the latest version (${updateInfo.currentVersion})", Toast.LENGTH_SHORT).show()
            }
        }
    } catch (e: Exception) {
        // The exception is logged in full, while the toast shows only its message.
        Log.e("MainActivity", "Error checking for updates", e)
        // The toast is posted to the UI thread because this coroutine may run elsewhere.
        activity.runOnUiThread {
            Toast.makeText(activity, "❌ Error checking for updates: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
