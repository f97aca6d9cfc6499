package unnamed

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.BuildConfig
import java.io.File

/**
 * Before an update is downloaded: the favorites are saved to files/favorites_auto_backup.json and
 * backup_prefs/backup_version records this build's version code, so the updated app (MainActivity,
 * restoreFromBackup) puts them back. Returns whether any favorite was saved.
 */
object DownloadCheckCoroutine {
    suspend fun run(updater: AppUpdater): Boolean {
        return try {
            val favorites = ABHApplication.getInstance().getRepository().getAllFavorites()
            // With no favorites, no file is written and no version is recorded.
            if (favorites.isEmpty()) return false
            File(updater.context.filesDir, "favorites_auto_backup.json").writeText(Gson().toJson(favorites))
            // The version is recorded only after the file write succeeds, because a failed write
            // throws first. A recorded version therefore always has this run's file.
            updater.context.getSharedPreferences("backup_prefs", Context.MODE_PRIVATE)
                .edit()
                .putInt("backup_version", BuildConfig.VERSION_CODE)
                .apply()
            true
        } catch (e: Exception) {
            // Any failure, in the read or the write, returns false instead of throwing.
            Log.e("AppUpdater", "Backup error", e)
            false
        }
    }
}
