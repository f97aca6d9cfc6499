/*
 * Warms the repository by starting the live, VOD and series category fetches and a series-list
 * fetch in parallel on the caller's scope, waiting for all four, then logging the elapsed time.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class PreloadAllCategoriesTask(
    private val repository: IPTVRepository
) {
    suspend fun run(scope: CoroutineScope): Int {
        val start = System.currentTimeMillis()
        
        // Fire all 3 category fetches in parallel
        val liveDeferred = scope.async { repository.getLiveCategories(forceRefresh = false) }
        val vodDeferred = scope.async { repository.getVodCategories(forceRefresh = false) }
        val seriesDeferred = scope.async { repository.getSeriesCategories(forceRefresh = false) }
        
        // Also preload the series list for an empty category id
        val seriesListDeferred = scope.async { repository.getSeries(categoryId = "", forceRefresh = false) }
        
        // The results are discarded because only the repository's side effects matter; if any
        // fetch throws, awaitAll rethrows it and the timing log never runs.
        awaitAll(liveDeferred, vodDeferred, seriesDeferred, seriesListDeferred)
        
        // The Int returned is whatever Log.d returns, not a count of categories.
        return Log.d("IPTVRepository", "Preloaded all categories + series list in ${System.currentTimeMillis() - start}ms")
    }
}
