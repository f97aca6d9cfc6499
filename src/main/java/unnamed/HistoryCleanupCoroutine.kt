/*
 * Runs the repository's old-history cleanup on the IO dispatcher, logging and swallowing any
 * exception so the caller never sees a failure.
 */
package unnamed

import android.util.Log
import com.melbetra.iptv.ABHApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ABHApplication.performHistoryCleanup() {
        try {
            val repository = getRepository()
            withContext(Dispatchers.IO) { repository.cleanupOldHistory() }
        } catch (e: Exception) {
            Log.e("ABHApplication", "History cleanup failed: ${e.message}")
        }
    }
