/*
 * Fetches the streams of the first live, VOD and series category concurrently in the caller's
 * scope, then waits for all of them and logs the elapsed time. Categories come from DataCache, and
 * a kind with no cached categories is skipped.
 */
package unnamed

import android.util.Log
import com.melbetra.iptv.data.cache.DataCache
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class PreloadFirstStreams(private val repository: IPTVRepository) {
    
    suspend operator fun invoke(scope: CoroutineScope): Int {
        val startTime = System.currentTimeMillis()
        // Star-projected because the three fetches return different types; awaitAll rethrows the
        // first failure, which skips the log.
        val deferredJobs = mutableListOf<Deferred<*>>()
        
        // Preload streams of the first category of each kind
        DataCache.liveCategories?.firstOrNull()?.categoryId?.let { categoryId ->
            deferredJobs.add(scope.async { 
                repository.getLiveStreams(categoryId, forceRefresh = false) 
            })
        }
        
        DataCache.vodCategories?.firstOrNull()?.categoryId?.let { categoryId ->
            deferredJobs.add(scope.async { 
                repository.getVodStreams(categoryId, forceRefresh = false) 
            })
        }
        
        DataCache.seriesCategories?.firstOrNull()?.categoryId?.let { categoryId ->
            deferredJobs.add(scope.async { 
                repository.getSeries(categoryId, forceRefresh = false) 
            })
        }
        
        // Wait for all preloading to complete
        deferredJobs.awaitAll()
        
        // Measured after awaitAll, so it spans the slowest fetch; with nothing queued it is near
        // zero.
        val elapsedMs = System.currentTimeMillis() - startTime
        // Returns Log.d's byte count, not a stream count.
        return Log.d("IPTVRepository", "Preloaded first streams in ${elapsedMs}ms")
    }
}
