package unnamed

import android.widget.TextView
import com.melbetra.iptv.R
import com.melbetra.iptv.ui.main.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * LOAD USER INFO COROUTINE
 *
 * Loads the active user's account (the server's user_info) and updates UI with formatted account details
 * Handles date formatting with fallback for malformed dates
 */
internal suspend fun loadUserInfoCoroutine(activity: MainActivity) {
    val user = activity.repository.getUserInfo().getOrNull()?.userInfo

    // With no active user the labels keep their current text.
    user?.let {
        // View fields may only be changed on the UI thread.
        activity.runOnUiThread {
            activity.tvWelcome.text = it.username
            activity.findViewById<TextView>(R.id.tvConnections).text = "${it.username} • ${it.maxConnections} connections"

            // A non-numeric expDate makes toLong throw, and the raw string is then shown instead.
            try {
                val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
                // expDate holds seconds since the epoch, so it is scaled to milliseconds;
                // 1700000000 becomes 1700000000000.
                val expiryDate = Date(it.expDate!!.toLong() * 1000)
                activity.findViewById<TextView>(R.id.tvAccountStatus).text = "Expires: ${dateFormat.format(expiryDate)}"
            } catch (e: Exception) {
                activity.findViewById<TextView>(R.id.tvAccountStatus).text = "Expires: ${it.expDate}"
            }
        }
    }
}
