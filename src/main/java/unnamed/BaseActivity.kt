package unnamed

import android.app.NotificationManager
import androidx.appcompat.app.AppCompatActivity

/**
 * AppCompat base of the app's screens (lifecycleScope, AppCompat dialogs).
 */
open class BaseActivity : AppCompatActivity() {

    // Settings calls this on logout so no chat or update notification outlives the session.
    fun cancelAllNotifications() {
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }
}
