/*
 * Reads the whole URI as text and closes the stream; a URI that cannot be opened gives an empty
 * string.
 */
package unnamed

import android.net.Uri
import com.melbetra.iptv.ui.settings.SettingsActivity

internal fun SettingsActivity.readUriText(uri: Uri): String {
    val input = contentResolver.openInputStream(uri) ?: return ""
    return input.bufferedReader().use { it.readText() }
}
