/*
 * Deletes history and series-progress rows older than a fixed 72-hour window, then logs the
 * cutoff.
 */
package unnamed

import android.util.Log

class CleanupOldHistory(private val repository: IPTVRepository) {
    suspend fun run(): Int {
        // 72 × 60 × 60 × 1000 = 259,200,000 ms; the Long literal keeps the product in Long
        // arithmetic.
        val seventyTwoHoursAgo = System.currentTimeMillis() - (72 * 60 * 60 * 1000L)
        repository.dao.deleteOldHistory(seventyTwoHoursAgo)
        repository.dao.deleteOldSeriesProgress(seventyTwoHoursAgo)
        // Returns the int result of Log.d, not a count of deleted rows.
        return Log.d(
            "IPTVRepository", "Cleanup: Removed history entries older than 72 hours (cutoff: $seventyTwoHoursAgo)"
        )
    }
}
