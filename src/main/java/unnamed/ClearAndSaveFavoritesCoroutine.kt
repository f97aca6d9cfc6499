package unnamed

import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.ui.settings.SettingsActivity

/**
 * Clearing must run before the import, or the new entries would be wiped too.
 */
private suspend fun SettingsActivity.clearAndSaveFavoritesCoroutine(list: List<FavoriteEntity>) {
    repository.clearAllFavorites()
    repository.importFavorites(list)
    updateFavoritesCount()
    runOnUiThread {
        showFavoritesSaved(list)
    }
}
