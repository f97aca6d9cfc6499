package unnamed

import com.melbetra.iptv.data.database.UserEntity
import com.melbetra.iptv.ui.settings.SettingsActivity

/**
 * Shows the stored user's name on the settings screen (action 16, the only one posted).
 */
class ShowEntityRunnable(
    private val activity: SettingsActivity,
    private val action: Int,
    private val user: UserEntity
) : Runnable {
    override fun run() {
        activity.usernameView.text = "Username: ${user.username}"
    }
}
