/*
 * Fetches one history entry by id and key through the repository's dao; run must be called from a
 * coroutine.
 */
package unnamed

import com.melbetra.iptv.data.database.IPTVDao

class ProgressCoroutine(
    private val historyId: Int,
    private val repository: IPTVRepository,
    private val historyKey: String
) {

    suspend fun run() = dao(repository).getHistoryItem(historyId, historyKey)

    private fun dao(repository: IPTVRepository): com.melbetra.iptv.data.database.IPTVDao {
        return repository.dao
    }
}
