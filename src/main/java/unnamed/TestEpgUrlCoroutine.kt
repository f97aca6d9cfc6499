/*
 * Loads an XMLTV guide from the URL, then on the UI thread closes the progress dialog and reports
 * the programme count.
 */
package unnamed

import android.app.AlertDialog
import android.app.ProgressDialog
import com.melbetra.iptv.ui.settings.SettingsActivity

internal suspend fun testEpgUrl(
    url: String,
    activity: SettingsActivity,
    dialog: ProgressDialog
) {
    val result = XmlTvParser.loadEPG(url)
    activity.runOnUiThread {
        if(dialog.isShowing) dialog.dismiss()
        // The count comes from XmlTvParser's shared programmesByChannel map across all channels; a
        // failed load leaves this null and shows the failure message.
        val programmes = result.getOrNull()?.let { XmlTvParser.programmesByChannel.values.flatten() }
        AlertDialog.Builder(activity)
            .setTitle("Validation Result")
            .setMessage(if(!programmes.isNullOrEmpty()) "✅ Success!\nFound ${programmes.size} programmes." else "❌ Failed.\nNo data found.")
            .setPositiveButton("OK", null)
            .show()
    }
}
