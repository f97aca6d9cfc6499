/*
 * Clears all stored favorites, imports the given list, reloads the count, then reports the saved
 * list on the UI thread.
 */
package unnamed

import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.ui.settings.SettingsActivity

internal suspend fun SettingsActivity.clearAndSaveFavoritesCoroutine(list: List<FavoriteEntity>) {
    service.clearAllFavorites()
    service.importFavorites(list)
    loadFavoritesCount()
    runOnUiThread {
        showFavoritesSaved(list)
    }
}
