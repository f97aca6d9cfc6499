package unnamed

import com.melbetra.iptv.data.database.HistoryEntity

/**
 * Loads watch history, filtered by type when one is given.
 */
suspend fun getHistory(repository: IPTVRepository, type: String?, limit: Int): List<HistoryEntity> {
    // A null type means no filter; both queries take the same limit.
    return if (type != null) {
        repository.dao.getHistoryByType(type, limit)
    } else {
        repository.dao.getAllHistory(limit)
    }
}
