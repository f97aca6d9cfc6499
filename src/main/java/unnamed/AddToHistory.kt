/*
 * Records a stream in watch history, keyed by stream id and stream type. If an entry already
 * exists, only its watched time is refreshed and its stored progress is kept. Otherwise a new
 * entry is built from the constructor values and inserted.
 */
package unnamed

import com.melbetra.iptv.data.database.HistoryEntity

class AddToHistory(
    private val repository: IPTVRepository,
    private val streamId: Int,
    private val streamType: String,
    private val name: String,
    private val icon: String?,
    private val categoryId: String?,
    private val containerExtension: String?,
    private val duration: Long,
    private val watchedAt: Long
) {
    suspend fun run() {
        // The lookup uses the id and type together, so the same id under two stream types gives
        // two separate entries.
        val existingItem = repository.dao.getHistoryItem(streamId, streamType)
        if (existingItem != null) {
            // The existing progress is written back unchanged with the current clock time, so the
            // watchedAt argument only reaches newly inserted rows.
            repository.dao.updateHistoryProgress(
                streamId,
                streamType,
                existingItem.progress,
                System.currentTimeMillis()
            )
        } else {
            val historyItem = HistoryEntity(
                streamId = streamId,
                streamType = streamType,
                name = name,
                icon = icon,
                categoryId = categoryId,
                containerExtension = containerExtension,
                duration = duration,
                watchedAt = watchedAt
            )
            repository.dao.insertHistory(historyItem)
        }
    }
}
