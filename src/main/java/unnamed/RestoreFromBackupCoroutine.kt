/*
 * Restores favorites from a JSON backup file: reads the whole file, parses it as an array, builds
 * one FavoriteEntity per element, adds each through the application repository, then writes
 * backup_version 0 to backup_prefs and returns how many were added.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.data.database.FavoriteEntity
import com.google.gson.JsonParser
import java.io.File

suspend fun restoreFromBackup(backupFile: File, context: Context): Int {
        try {
            val json = backupFile.bufferedReader().use { it.readText() }
            // The backup file holds a plain array of favorite objects
            val jsonArray = JsonParser.parseString(json).asJsonArray
            val app = ABHApplication.getInstance()
            val repo = app.getRepository()
            var count = 0
            jsonArray.forEach { element ->
                val obj = element.asJsonObject
                // Missing keys fall back to streamId 0, an empty streamType and name, and the
                // current time for addedAt; icon, categoryId and containerExtension become null
                // when absent or JSON null.
                val fav = FavoriteEntity(
                    streamId = obj?.get("streamId")?.asInt ?: 0,
                    streamType = obj?.get("streamType")?.asString ?: "",
                    name = obj?.get("name")?.asString ?: "",
                    icon = obj?.get("icon")?.let { if (it.isJsonNull) null else it.asString },
                    categoryId = obj?.get("categoryId")?.let { if (it.isJsonNull) null else it.asString },
                    containerExtension = obj?.get("containerExtension")?.let { if (it.isJsonNull) null else it.asString },
                    addedAt = obj?.get("addedAt")?.asLong ?: System.currentTimeMillis()
                )
                repo.addFavorite(fav)
                count++
            }
            context.getSharedPreferences("backup_prefs", Context.MODE_PRIVATE)
                .edit()
                .putInt("backup_version", 0)
                .apply()
            return count
        } catch (e: Exception) {
            // Any exception returns 0, even when some favorites were already added before it was
            // thrown.
            Log.e("AppUpdater", "Restore error", e)
            return 0
        }
    }
