package com.melbetra.iptv.ui.live

import android.util.Log
import com.melbetra.iptv.data.model.Category

private suspend fun silentRefresh(activity: LiveTVActivity) {
        try {
            val catResult = activity.repository.getLiveCategories(false)
            if (catResult.isSuccess) {
                val newCats = catResult.getOrThrow()
                // The three fixed entries go after the fetched categories; the ALL entry's empty
                // id is what later requests all streams.
                val final = newCats + listOf(
                    Category("", "ALL", 0),
                    Category(activity.favouritesCategoryId, "FAVOURITES", 0),
                    Category(activity.historyCategoryId, "CHANNELS HISTORY", 0)
                )
                // Only a change in count triggers a rebuild; a same-size list with different
                // contents leaves the old categories showing.
                if (final.size != activity.categories.size) {
                    activity.categories = final
                    activity.filteredCategories = activity.categories
                    activity.categoryAdapter.setCategories(activity.filteredCategories, activity.streams)
                }
            }
            // Streams are fetched even when the category fetch failed.
            val strResult = activity.repository.getLiveStreams("", false)
            if (strResult.isSuccess) {
                val newStreams = strResult.getOrThrow()
                if (newStreams.size != activity.streams.size) {
                    activity.streams = newStreams
                    activity.updateChannelRecycler(activity.displayedStreams)
                }
                // Runs even when the stream count is unchanged, so the current filter is always
                // reapplied.
                activity.applyFilter()
            }
        } catch (e: Exception) {
            // Any failure is only logged, leaving the current lists on screen.
            Log.e("LiveTVActivity", "Silent refresh error (ignored)", e)
        }
    }
