package unnamed

import android.widget.Toast
import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.ui.settings.SettingsActivity

/**
 * Reports a finished favorites export (action 0, the only one posted).
 */
class SettingsRunnable(
    private val activity: SettingsActivity,
    private val favorites: List<FavoriteEntity>,
    private val action: Int
) : Runnable {
    override fun run() {
        Toast.makeText(activity, "Exported ${favorites.size} favorites", Toast.LENGTH_SHORT).show()
    }
}
