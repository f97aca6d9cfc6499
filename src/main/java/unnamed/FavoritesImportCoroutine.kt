/*
 * Restores favorites from a JSON file in the activity's files directory, replacing all stored
 * ones. The file is read off the main thread by readFavoritesJson, parsed into FavoriteEntity
 * objects, and then written to the repository before the list is reloaded. Each early exit or
 * failure ends with a toast posted through runOnUiThread.
 */
package unnamed

import com.melbetra.iptv.R
import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.ui.favorites.FavoritesActivity
import java.io.File

suspend fun FavoritesActivity.importFavoritesCoroutine() {
    try {
        val file = File(filesDir, "abh_iptv_favorites.json")
        if (!file.exists()) {
            runOnUiThread { showToast(R.string.no_exported_file_found) }
            return
        }
        
        val json = readFavoritesJson(file)
        
        // Parse JSON manually using JsonObject; JSON null fields become null
        val favorites = try {
            val jsonElement = com.google.gson.JsonParser.parseString(json)
            jsonElement.asJsonArray.map { elem ->
                val obj = elem.asJsonObject
                // A missing id or streamId becomes 0, missing text becomes empty, and a missing
                // addedAt takes the current time. An explicit JSON null in a non-nullable field
                // throws, which shows the import-error toast.
                FavoriteEntity(
                    id = obj.get("id")?.asInt ?: 0,
                    streamId = obj.get("streamId")?.asInt ?: 0,
                    streamType = obj.get("streamType")?.asString ?: "",
                    name = obj.get("name")?.asString ?: "",
                    icon = obj.get("icon")?.let { if (it.isJsonNull) null else it.asString },
                    categoryId = obj.get("categoryId")?.let { if (it.isJsonNull) null else it.asString },
                    containerExtension = obj.get("containerExtension")?.let { if (it.isJsonNull) null else it.asString },
                    addedAt = obj.get("addedAt")?.asLong ?: System.currentTimeMillis()
                )
            }
        } catch (e: Exception) {
            android.util.Log.e("FavoritesActivity", "JSON parse error", e)
            runOnUiThread { showToast(R.string.import_error) }
            return
        }
        
        // An empty array stops here, so the deletion below never wipes favorites when there is
        // nothing to restore.
        if (favorites.isEmpty()) {
            runOnUiThread { showToast(R.string.no_match_data_to_restore) }
            return
        }
        
        // Clearing first makes the import replace the old set instead of merging with it.
        repository.deleteAllFavorites()
        repository.importFavorites(favorites)
        loadFavorites()
        
        runOnUiThread {
            showToast(getString(R.string.imported_favorites_count, favorites.size))
        }
    } catch (e: Exception) {
        android.util.Log.e("FavoritesActivity", "Import failed", e)
        runOnUiThread { 
            showToast("Import failed: ${e.message ?: "Unknown error"}")
        }
    }
}
