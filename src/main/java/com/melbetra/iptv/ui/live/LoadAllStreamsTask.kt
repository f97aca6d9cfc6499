/*
 * Fetches every live stream, using an empty category id. On success, it gives the same list to
 * LiveTVActivity's allStreams, channels, filteredChannels and channel adapter, then refreshes.
 * Exceptions are logged.
 */
package com.melbetra.iptv.ui.live

import android.util.Log

class LoadAllStreamsTask(private val activity: LiveTVActivity) {
    suspend fun run() {
        try {
            activity.repository.getLiveStreams("", false).onSuccess { streamsList ->
                activity.allStreams = streamsList
                activity.channels = streamsList
                activity.filteredChannels = streamsList
                activity.channelAdapter.setItems(streamsList)
                activity.refreshChannels()
            }
        } catch (e: Exception) {
            Log.e("LiveTVActivity", "Error loading streams", e)
        }
    }
}
