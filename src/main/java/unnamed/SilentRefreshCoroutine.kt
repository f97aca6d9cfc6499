/*
 * Re-fetches series categories and series without forcing a refresh. It replaces the activity's
 * lists only when their sizes differ, so changed items with an unchanged count leave the screen as
 * it is. Errors are logged and otherwise dropped.
 */
package unnamed

import android.util.Log
import com.melbetra.iptv.data.model.Category
import com.melbetra.iptv.ui.series.SeriesActivity

internal suspend fun SeriesActivity.silentRefreshCoroutine() {
    try {
        val catResult = repository.getSeriesCategories(forceRefresh = false)
        if (catResult.isSuccess) {
            // Four fixed entries are appended after the fetched categories, so the size compared
            // below is the fetched count plus 4.
            val newCats = catResult.getOrThrow() + listOf(
                Category(categoryId = "", categoryName = "ALL", parentId = 0),
                Category(categoryId = CONTINUE_WATCHING_ID, categoryName = "CONTINUE WATCHING", parentId = 0),
                Category(categoryId = FAVORITES_ID, categoryName = "FAVOURITES", parentId = 0),
                Category(categoryId = HISTORY_ID, categoryName = "SERIES HISTORY", parentId = 0)
            )

            // Has anything changed?
            if (newCats.size != categories.size) {
                categories = newCats
                displayCategories = newCats
            }
        }

        val seriesResult = repository.getSeries("", forceRefresh = false)
        if (seriesResult.isSuccess) {
            val newSeries = seriesResult.getOrThrow()

            if (newSeries.size != allSeries.size) {
                allSeries = newSeries
                // Re-applies the last selected category so the list on screen reflects the new
                // series.
                selectCategory(lastSelectedPosition)
            }

            // History is refreshed after every successful series fetch, even when the count is
            // unchanged.
            refreshHistory()
        }
    } catch (e: Exception) {
        Log.e("SeriesActivity", "Silent refresh error (ignored)", e)
    }
}
