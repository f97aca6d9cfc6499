/*
 * Refreshes categories and streams in the background without showing errors, replacing the
 * activity's lists only when their sizes change.
 */
package com.melbetra.iptv.ui.live

import android.util.Log
import com.melbetra.iptv.data.model.Category

internal suspend fun silentRefresh(activity: LiveTVActivity) {
        try {
            val catResult = activity.repository.getLiveCategories(false)
            if (catResult.isSuccess) {
                val newCats = catResult.getOrThrow()
                // The three synthetic entries go after the server's categories, so 10 server
                // categories give 13; a change is detected by size alone, so swapping one category
                // for another keeps the old list.
                val final = newCats + listOf(
                    Category("", "ALL", 0),
                    Category(activity.favoritesId, "FAVOURITES", 0),
                    Category(activity.historyId, "CHANNELS HISTORY", 0)
                )
                if (final.size != activity.initialCategories.size) {
                    activity.initialCategories = final
                    activity.categories = activity.initialCategories
                    activity.updateCategoryCounts()
                }
            }
            val strResult = activity.repository.getLiveStreams("", false)
            if (strResult.isSuccess) {
                val newStreams = strResult.getOrThrow()
                if (newStreams.size != activity.allStreams.size) {
                    activity.allStreams = newStreams
                    activity.channelAdapter.setItems(activity.filteredChannels)
                }
                // Channels are refreshed on every successful stream fetch, even when allStreams
                // was kept.
                activity.refreshChannels()
            }
        } catch (e: Exception) {
            Log.e("LiveTVActivity", "Silent refresh error (ignored)", e)
        }
    }
