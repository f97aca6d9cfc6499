package unnamed

import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.ui.settings.SettingsActivity

/**
 * Adds the imported entries to whatever favorites already exist.
 */
private suspend fun SettingsActivity.saveFavoritesCoroutine(list: List<FavoriteEntity>) {
    repository.importFavorites(list)
    updateFavoritesCount()
    runOnUiThread {
        showFavoritesSaved(list)
    }
}
