package unnamed

import com.melbetra.iptv.data.cache.DataCache

// Moves stored user data from the old server URL to the new one
internal suspend fun migrateServerUrlCoroutine(repository: IPTVRepository, oldUrl: String, newUrl: String): Int {
    val updatedRows = repository.dao.migrateServerUrl(oldUrl, newUrl)
    // Nothing changed when no row matched oldUrl, so the cache is kept.
    if (updatedRows > 0) {
        // Clear old cache since URLs changed
        DataCache.clearAll()
    }
    // Returns the number of rows moved; zero means no stored user used oldUrl.
    return updatedRows
}
