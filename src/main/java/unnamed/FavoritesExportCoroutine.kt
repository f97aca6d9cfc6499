package unnamed

import com.google.gson.Gson
import com.melbetra.iptv.ui.favorites.FavoritesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The backup dialog's EXPORT: writes every favorite as a JSON array to the file that
 * importFavoritesCoroutine reads. A failure is toasted as EventRunnable case 11 does.
 */
suspend fun FavoritesActivity.exportFavoritesCoroutine() {
    try {
        val favorites = repository.getAllFavorites()
        val json = Gson().toJson(favorites)
        withContext(Dispatchers.IO) {
            File(filesDir, "abh_iptv_favorites.json").writeText(json)
        }
        showToast("Exported ${favorites.size} favorites")
    } catch (e: Exception) {
        android.util.Log.e("FavoritesActivity", "Export failed", e)
        showToast("Export failed: ${e.message}")
    }
}
