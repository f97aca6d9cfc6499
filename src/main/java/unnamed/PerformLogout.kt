/*
 * Runs the logout work on a background dispatcher, then opens the login screen as a fresh task and
 * closes settings.
 */
package unnamed

import android.content.Intent
import com.melbetra.iptv.ui.login.LoginActivity
import com.melbetra.iptv.ui.settings.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PerformLogout(private val settingsActivity: SettingsActivity) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            // The activity steps below run only after this block completes, back on the caller's
            // context.
            logoutCoroutine(settingsActivity.service)
        }
        
        val loginIntent = Intent(settingsActivity, LoginActivity::class.java).apply {
            // Clearing the task makes login the only screen, so Back cannot return to settings.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        settingsActivity.startActivity(loginIntent)
        settingsActivity.finish()
    }
}
