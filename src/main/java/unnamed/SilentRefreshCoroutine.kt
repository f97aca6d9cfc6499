package unnamed

import android.util.Log
import com.melbetra.iptv.data.model.Category
import com.melbetra.iptv.ui.series.SeriesActivity

/**
 * Background refresh that keeps the current lists unless a cached fetch returns a different count;
 * errors are only logged.
 */
private suspend fun SeriesActivity.silentRefreshCoroutine() {
    try {
        val catResult = repository.getSeriesCategories(forceRefresh = false)
        if (catResult.isSuccess) {
            // The four synthetic categories are appended so the size comparison matches the list
            // already held, which includes them.
            val newCats = catResult.getOrThrow() + listOf(
                Category(id = "", name = "ALL", parentID = 0),
                Category(id = continueWatchingCategoryId, name = "CONTINUE WATCHING", parentID = 0),
                Category(id = favoritesCategoryId, name = "FAVOURITES", parentID = 0),
                Category(id = historyCategoryId, name = "SERIES HISTORY", parentID = 0)
            )

            // Has anything changed?
            if (newCats.size != allCategories.size) {
                allCategories = newCats
                categories = newCats
            }
        }

        val seriesResult = repository.getSeries("", forceRefresh = false)
        if (seriesResult.isSuccess) {
            val newSeries = seriesResult.getOrThrow()

            if (newSeries.size != allSeries.size) {
                allSeries = newSeries
                // Re-applying the current selection rebuilds the visible list from the new series.
                selectCategory(selectedCategoryIndex)
            }

            // History is refreshed whenever series load, even if the count is unchanged.
            refreshHistory()
        }
    } catch (e: Exception) {
        Log.e("SeriesActivity", "Silent refresh error (ignored)", e)
    }
}
