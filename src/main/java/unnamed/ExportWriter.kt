/*
 * Writes the JSON to the URI as UTF-8 bytes; if the resolver returns no stream, nothing is
 * written.
 */
package unnamed

import android.net.Uri
import com.melbetra.iptv.ui.settings.SettingsActivity

fun writeExport(activity: SettingsActivity, uri: Uri, json: String) {
    activity.contentResolver.openOutputStream(uri)?.use { out ->
        out.write(json.toByteArray())
    }
}
