/*
 * Loads every series from the repository and, on success, makes it the activity's full, filtered
 * and shown list, then refreshes history; failures are only logged.
 */
package com.melbetra.iptv.ui.series

import android.util.Log

class LoadAllSeriesCoroutine(private val activity: SeriesActivity) {

    suspend fun load() {
        try {
            val result = activity.repository.getSeries("", false)
            result.onSuccess { series ->
                activity.allSeries = series
                activity.filteredList = series
                activity.seriesList = series
                activity.seriesAdapter.setItems(series)
                activity.refreshHistory()
            }
            // A failure carried inside the Result is logged here, while thrown exceptions reach
            // the catch below.
            result.exceptionOrNull()?.let { error ->
                Log.e("SeriesActivity", "Error loading series: " + error.message)
            }
        } catch (e: Exception) {
            android.util.Log.e("SeriesActivity", "Error loading series", e)
        }
    }
}
