package com.melbetra.iptv.ui.live

/**
 * History entries that no longer match a loaded stream are skipped, so the list can be shorter
 * than the history itself.
 */
private suspend fun loadHistoryAsChannels(activity: LiveTVActivity) {
        val historyList = activity.repository.getHistory("live")
        
        // Map history to actual channels
        val historyChannels = historyList.mapNotNull { historyItem ->
            activity.allStreams.find { it.streamId == historyItem.streamId }
        }
        
        // Use these as the main channel list
        activity.channels = historyChannels
        // Both lists point at the same instance, so the view starts unfiltered.
        activity.filteredChannels = historyChannels
        activity.channelAdapter.setItems(activity.filteredChannels)
    }
