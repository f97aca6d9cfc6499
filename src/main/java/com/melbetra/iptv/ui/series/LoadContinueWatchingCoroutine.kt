/*
 * Fetches series continue-watching entries, keeps them on the activity and shows them as the
 * series adapter's history.
 */
package com.melbetra.iptv.ui.series

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadContinueWatchingCoroutine(private val activity: SeriesActivity) {

    suspend fun load() {
        val repository = activity.repository
        // The repository call runs on the IO dispatcher, and the assignment resumes in the
        // caller's context.
        activity.historyList = Dispatchers.IO.let {
            withContext(it) { repository.getContinueWatching("series") }
        }
        activity.seriesAdapter.let {
            it.setHistory(activity.historyList)
        }
    }
}
