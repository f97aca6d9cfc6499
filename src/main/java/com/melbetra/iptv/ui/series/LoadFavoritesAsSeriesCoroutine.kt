package com.melbetra.iptv.ui.series

class LoadFavoritesAsSeriesCoroutine(private val activity: SeriesActivity) {

    suspend fun load() {
        val repository = activity.repository
        val favs = repository.getFavorites("series")
        // Keeps the favorites' order; favorites without a matching series are skipped
        val filtered = favs.mapNotNull { fav -> activity.allSeries.firstOrNull { it.seriesId == fav.streamId } }
        // Replaces only the filtered and visible lists; allSeries keeps the full set for later
        // filters.
        activity.filteredList = filtered
        activity.seriesList = filtered
        activity.seriesAdapter.setItems(filtered)
    }
}
