/*
 * Reads a JSON array of favorites from a content URI, builds a FavoriteEntity for each object and
 * hands the list to the activity for display. Each outcome (empty file, parse failure, empty
 * array, success or other failure) ends in its own UI-thread message.
 */
package unnamed

import android.net.Uri
import android.util.Log
import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.ui.settings.SettingsActivity
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsActivity.importFavoritesCoroutine(uri: Uri) {
    try {
        // Reading runs on the IO dispatcher; a URI the resolver cannot open yields an empty string
        // and so takes the empty-file path below.
        val jsonString = withContext(Dispatchers.IO) { readUriText(uri) }

        if (jsonString.isEmpty()) {
            runOnUiThread {
                showEmptyImportMessage()
            }
            return
        }

        val favoritesList = mutableListOf<FavoriteEntity>()
        
        try {
            // A non-array root, a non-object element or a field of the wrong type throws inside
            // this block and is reported as a parse error.
            val jsonArray = JsonParser.parseString(jsonString).asJsonArray
            
            jsonArray.forEach { element ->
                val favoriteObj = element.asJsonObject
                // Missing id and streamId become 0, missing text becomes empty, absent or
                // JSON-null icon, categoryId and containerExtension become null, and a missing
                // addedAt takes the current time; e.g. {"streamId":5} gives id 0, streamId 5, name
                // "".
                favoritesList.add(
                    FavoriteEntity(
                        id = favoriteObj.get("id")?.asInt ?: 0,
                        streamId = favoriteObj.get("streamId")?.asInt ?: 0,
                        streamType = favoriteObj.get("streamType")?.asString ?: "",
                        name = favoriteObj.get("name")?.asString ?: "",
                        icon = if (favoriteObj.has("icon") && !favoriteObj.get("icon").isJsonNull) favoriteObj.get("icon").asString else null,
                        categoryId = if (favoriteObj.has("categoryId") && !favoriteObj.get("categoryId").isJsonNull) favoriteObj.get("categoryId").asString else null,
                        containerExtension = if (favoriteObj.has("containerExtension") && !favoriteObj.get("containerExtension").isJsonNull) favoriteObj.get("containerExtension").asString else null,
                        addedAt = favoriteObj.get("addedAt")?.asLong ?: System.currentTimeMillis()
                    )
                )
            }
        } catch (e: Exception) {
            Log.e("SettingsActivity", "JSON parse error", e)
            runOnUiThread {
                showJsonParseError()
            }
            return
        }

        // A valid but empty array [] reaches this branch.
        if (favoritesList.isEmpty()) {
            runOnUiThread {
                showNoFavoritesFound()
            }
            return
        }

        runOnUiThread {
            showImportedFavorites(favoritesList)
        }
        
    } catch (e: Exception) {
        // Catches failures outside parsing, such as reading the URI.
        Log.e("SettingsActivity", "Import failed", e)
        runOnUiThread {
            showImportError(e)
        }
    }
}
