package unnamed

import android.util.Log
import android.widget.Toast
import com.melbetra.iptv.BuildConfig
import com.melbetra.iptv.data.model.UpdateInfo
import com.melbetra.iptv.ui.main.MainActivity
import com.melbetra.iptv.ui.main.MainActivity.Companion.fetchUpdateInfo

/**
 * Manually checks for app updates in background
 */
internal suspend fun manualUpdateCheckCoroutine(activity: MainActivity) {
    try {
        val updateInfo = activity.fetchUpdateInfo().getOrNull()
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

/** Offered only when newer than this build (BuildConfig.VERSION_CODE). */
internal val UpdateInfo.isUpdateAvailable: Boolean
    get() = versionCode > BuildConfig.VERSION_CODE

/** This build's version name, for the "latest version" message. */
internal val UpdateInfo.currentVersion: String
    get() = BuildConfig.VERSION_NAME

/** A newer version found by the manual check is kept and pulses as the start's check does, then offered. */
internal fun MainActivity.showUpdateDialog(info: UpdateInfo) {
    updateAvailable = true
    updateVersion = info.versionName
    updateUrl = info.downloadUrl
    btnUpdater.startAnimation(pulseBlink)
    showUpdateDialog(info.versionName, info.downloadUrl)
}
