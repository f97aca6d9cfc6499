/*
 * Passes series watch history straight to the series adapter's history, keeping no copy on the
 * activity.
 */
package com.melbetra.iptv.ui.series

class LoadHistoryAsSeriesCoroutine(private val activity: SeriesActivity) {

    suspend fun load() {
        val repo = activity.repository
        val history = repo.getHistory("series")
        activity.seriesAdapter.let {
            it.setHistory(history)
        }
    }
}
