/*
 * Deletes one history entry, matched by stream id and stream type, on the IO dispatcher. Then it
 * reloads the activity's list and shows a short toast.
 */
package unnamed

import android.widget.Toast
import com.melbetra.iptv.data.database.HistoryEntity
import com.melbetra.iptv.ui.history.HistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeHistoryEntry(activity: HistoryActivity, entity: HistoryEntity) {
    val repository = activity.repository
    val streamId = entity.streamId
    val streamType = entity.streamType
    // The repository's removal block runs on the IO dispatcher
    withContext(Dispatchers.IO) { repository.removeHistoryEntry(streamId, streamType) }
    // This runs only after the IO block has finished, so the reloaded list no longer has the
    // removed entry.
    activity.loadHistory()
    Toast.makeText(activity, "Removed", Toast.LENGTH_SHORT).show()
}
