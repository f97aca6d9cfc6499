/*
 * Fills the shared resume map for the activity's current episodes by looking up each episode's
 * saved progress on the IO dispatcher, then redraws the episode adapter on the UI thread.
 */
package com.melbetra.iptv.ui.series

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowEpisodeDialogCoroutine(
    private val activity: SeriesActivity,
    private val continueMap: MutableMap<Int, Pair<Long, Long>>,
    private val adapter: SeriesActivity.EpisodeAdapter
) {

    suspend fun load() {
        val repository = activity.repository
        for (ep in activity.currentEpisodes) {
            // Ids that are null or not plain integers, such as "12a", skip the episode.
            val epId = ep.id?.toIntOrNull() ?: continue
            val history = Dispatchers.IO.let {
                withContext(it) { repository.getProgress(epId, "series") }
            }
            // Only episodes watched for more than 10 seconds can be resumed
            if (history != null && history.progress > 10000L && history.duration > 0L) {
                continueMap[epId] = Pair(history.progress, history.duration)
            }
        }
        activity.runOnUiThread { adapter.notifyDataSetChanged() }
    }
}
