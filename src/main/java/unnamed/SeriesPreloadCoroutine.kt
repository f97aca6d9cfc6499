package unnamed

import android.util.Log
import com.melbetra.iptv.ui.series.SeriesActivity
import kotlinx.coroutines.delay

/**
 * Automatically preloads series details for focused series
 */
internal suspend fun seriesPreloadCoroutine(activity: SeriesActivity, seriesId: Int) {
    // Any exception here is only logged, so a failed preload never disturbs browsing; the series
    // info is fetched again when it is opened.
    try {
        delay(200) // Short delay so only a series that stays focused is preloaded

        // Check if series is still focused
        if (activity.selectedSeries?.seriesId == seriesId) {
            // The result is discarded; the call is made only for what the repository keeps from
            // it.
            val repository = activity.repository
            repository.getSeriesInfo(seriesId)
        }
    } catch (e: Exception) {
        Log.w("SeriesActivity", "Preload failed for $seriesId: ${e.message}")
    }
}
