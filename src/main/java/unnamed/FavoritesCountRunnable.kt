package unnamed

import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.ui.settings.SettingsActivity

/**
 * Shows the number of favorites, in all and per type, on the settings screen.
 */
class FavoritesCountRunnable(
    private val activity: SettingsActivity,
    private val favorites: List<FavoriteEntity>,
    private val liveCount: Int,
    private val vodCount: Int,
    private val seriesCount: Int
) : Runnable {
    override fun run() {
        // This sets a view's text, so it must run on the UI thread, for example through
        // runOnUiThread.
        activity.favoritesCountView.text =
            "Favorites: ${favorites.size} (Live: $liveCount, Movies: $vodCount, Series: $seriesCount)"
    }
}
