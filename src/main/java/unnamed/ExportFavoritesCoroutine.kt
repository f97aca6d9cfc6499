/*
 * Exports all favorites to a document URI as JSON. The list comes from the activity's service and
 * is serialized with its Gson instance, then written to the URI. A runnable is posted to the UI
 * thread on success and on failure.
 */
package unnamed

import android.net.Uri
import android.util.Log
import com.melbetra.iptv.ui.settings.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportFavoritesToUri(activity: SettingsActivity, uri: Uri) {
    try {
        val favorites = activity.service.getAllFavorites()
        val json = activity.gson.toJson(favorites)
        // Only the write runs on the IO dispatcher. Fetching and serialization stay in the
        // caller's context.
        withContext(Dispatchers.IO) {
            writeExport(activity, uri, json)
        }
        activity.runOnUiThread(
            SettingsRunnable(
                activity,
                favorites,
                0
            )
        )
    } catch (e: Exception) {
        Log.e("SettingsActivity", "Export failed", e)
        activity.runOnUiThread(
            EventRunnable(
                activity,
                17,
                e
            )
        )
    }
}
