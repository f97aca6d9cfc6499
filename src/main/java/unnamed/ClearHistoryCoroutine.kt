/*
 * Clears the service's history on the IO dispatcher, then posts a ToastRunnable to the activity's
 * UI thread once clearing finishes.
 */
package unnamed

import com.melbetra.iptv.ui.settings.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClearHistoryCoroutine(private val activity: SettingsActivity) {
    suspend fun run() {
        val service = activity.service
        withContext(Dispatchers.IO) { service.clearHistory() }
        activity.runOnUiThread(ToastRunnable(activity, 0))
    }
}
