package unnamed

import com.melbetra.iptv.ui.main.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * LOAD USER INFO COROUTINE
 *
 * Loads active user data from database and updates UI with formatted account details
 * Handles date formatting with fallback for malformed dates
 */
internal suspend fun loadUserInfoCoroutine(activity: MainActivity) {
    val user = activity.repository.getActiveUser()

    // With no active user the labels keep their current text.
    user?.let {
        // View fields may only be changed on the UI thread.
        activity.runOnUiThread {
            activity.tvUserName.text = it.alias
            activity.tvConnections.text = "${it.username} • ${it.maxConnections} connections"

            // A non-numeric expDate makes toLong throw, and the raw string is then shown instead.
            try {
                val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
                // expDate holds seconds since the epoch, so it is scaled to milliseconds;
                // 1700000000 becomes 1700000000000.
                val expiryDate = Date(it.expDate.toLong() * 1000)
                activity.tvUserExpiry.text = "Expires: ${dateFormat.format(expiryDate)}"
            } catch (e: Exception) {
                activity.tvUserExpiry.text = "Expires: ${it.expDate}"
            }
        }
    }
}
