/*
 * Writes the playback position and duration into watch history through the repository's DAO,
 * stamped with the current time.
 */
package unnamed

import com.melbetra.iptv.data.database.HistoryEntity
import com.melbetra.iptv.data.database.IPTVDao

// Coroutine body of IPTVRepository.updateProgress: only updates history entries that already exist
suspend fun updateProgressCoroutine(
    repository: IPTVRepository,
    id: Int,
    type: String,
    positionMs: Long,
    durationMs: Long
) {
    val historyDao: IPTVDao = repository.dao
    // The entry is looked up by both id and type.
    val currentHistory: HistoryEntity? = historyDao.getHistoryItem(id, type)
    if (currentHistory != null) {
        historyDao.updateHistoryWithDuration(
            id, type, positionMs, durationMs, System.currentTimeMillis()
        )
    }
}
