package unnamed

import com.melbetra.iptv.data.cache.DataCache

// Deactivates all stored users and clears the cache
internal suspend fun logoutCoroutine(repository: IPTVRepository) {
    // Users are deactivated before the cache is cleared, so nothing reloads cached data for a
    // still-active user.
    repository.dao.deactivateAllUsers()
    DataCache.clearAll()
}
