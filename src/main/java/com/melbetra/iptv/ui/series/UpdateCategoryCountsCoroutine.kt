/*
 * Counts continue-watching, favorite and recent series and hands them, with the categories and all
 * series, to the category adapter.
 */
package com.melbetra.iptv.ui.series

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateCategoryCountsCoroutine(private val activity: SeriesActivity) {

    suspend fun load() {
        val repository = activity.repository
        // This also replaces the activity's stored continue-watching list; the favorite and
        // history lookups below run in the caller's context instead.
        activity.historyList = Dispatchers.IO.let {
            withContext(it) { repository.getContinueWatching("series") }
        }
        val continueCount = activity.historyList.size
        val favCount = repository.getFavorites("series").size
        val recentCount = repository.getHistory("series").size

        activity.categoryAdapter.let {
            it.setData(
                activity.displayCategories,
                activity.allSeries,
                continueCount,
                favCount,
                recentCount
            )
        }
    }
}
