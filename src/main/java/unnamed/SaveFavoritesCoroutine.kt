/*
 * Imports the given favorites without clearing first, reloads the count, then reports the list on
 * the UI thread.
 */
package unnamed

import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.ui.settings.SettingsActivity

internal suspend fun SettingsActivity.saveFavoritesCoroutine(list: List<FavoriteEntity>) {
    service.importFavorites(list)
    loadFavoritesCount()
    runOnUiThread {
        showFavoritesSaved(list)
    }
}
