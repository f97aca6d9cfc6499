/*
 * Deletes the host activity's watch history for its current stream type, then refreshes the shown
 * list and confirms with a toast.
 */
package unnamed

import android.widget.Toast
import com.melbetra.iptv.ui.history.HistoryActivity

class HistoryClearCoroutine(private val activity: HistoryActivity) {
    
    suspend fun clearHistory() {
        val repo = activity.repository
        val streamType = activity.streamType
        
        repo.clearWatchHistoryByType(streamType)
        
        activity.loadHistory()
        Toast.makeText(activity, "History cleared", Toast.LENGTH_SHORT).show()
    }
}
