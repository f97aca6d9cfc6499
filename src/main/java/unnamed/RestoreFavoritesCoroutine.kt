/*
 * Restores favorites from an automatic backup file in the app's files directory, counting the
 * restored items on the IO dispatcher. Nothing happens without the file. A positive count shows a
 * toast on Main and then deletes the backup, while a zero count keeps it for a later attempt.
 */
package unnamed

import android.util.Log
import android.widget.Toast
import com.melbetra.iptv.ui.main.MainActivity
import java.io.File
import kotlinx.coroutines.Dispatchers

class RestoreFavoritesCoroutine(
    private val activity: MainActivity
) {

    suspend fun run() {
        val backupFile = File(activity.filesDir, "favorites_auto_backup.json")
        if (!backupFile.exists()) {
            return
        }
        val restoredCount = Dispatchers.IO.let {
            kotlinx.coroutines.withContext(it) {
                restoreFromBackup(backupFile, activity)
            }
        }
        if (restoredCount > 0) {
            Dispatchers.Main.let {
                kotlinx.coroutines.withContext(it) {
                    Toast.makeText(
                        activity,
                        "✅ Restored $restoredCount favorites from backup!",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            try {
                if (backupFile.exists()) {
                    backupFile.delete()
                }
            } catch (e: Exception) {
                Log.e("AppUpdater", "Clear backup error", e)
            }
        }
    }
}
