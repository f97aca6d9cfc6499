package unnamed

import com.melbetra.iptv.ui.settings.SettingsActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Runs off the UI thread, so every outcome is posted back through runOnUiThread rather than
 * touching the activity directly.
 */
suspend fun loadAccountInfoCoroutine(activity: SettingsActivity){
    val profile = activity.service.getActiveUser()
    if (profile == null) {
        activity.runOnUiThread(SettingsStatusRunnable(activity, 1))
    } else{
        activity.runOnUiThread(ShowEntityRunnable(activity,16,profile))
        // Any failure while fetching or reading the login info is reported on the UI thread
        try {
            val account = activity.service.getLoginInfo()
            if(account.isSuccess){
                // What EventRunnable op 19 shows (that runnable also serves screens outside this
                // build): "Active", "1" or no status read as Active; an expiry (unix seconds) of 0
                // or none and a missing connection limit read as Unlimited.
                val info = account.getOrNull()!!.userInfo
                activity.runOnUiThread {
                    val status = info?.status
                    activity.statusView.text = "Status: " + if (status == null || status == "1") "Active" else status
                    val expiry = info?.expDate?.toLongOrNull()?.takeIf { it > 0 }
                    activity.expiryView.text = "Expires: " + (expiry?.let { SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(Date(it * 1000)) } ?: "Unlimited")
                    activity.maxConnectionsView.text = "Max Connections: " + (info?.maxConnections ?: "Unlimited")
                }
            }
            // Checked separately from isSuccess, so a failed Result shows message 2 while a
            // successful one only posts the user info.
            if(account.exceptionOrNull() != null){
                activity.runOnUiThread(SettingsStatusRunnable(activity, 2))
            }
        } catch (e: Exception) {
            activity.runOnUiThread(SettingsStatusRunnable(activity, 1))
        }
    }
}
