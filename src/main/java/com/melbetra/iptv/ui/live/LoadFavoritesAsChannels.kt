package com.melbetra.iptv.ui.live

/**
 * Keeps favourites in the order the repository returns them; any favourite whose stream id is
 * missing from the loaded streams is dropped.
 */
private suspend fun loadFavoritesAsChannels(activity: LiveTVActivity) {
        val favoriteList = activity.repository.searchFavorites("live")
        val favoriteChannels = favoriteList.mapNotNull { favorite ->
            activity.streams.find { it.streamId == favorite.streamId }
        }
        
        activity.channels = favoriteChannels
        activity.filteredChannels = favoriteChannels
        activity.channelAdapter.setChannels(activity.filteredChannels)
    }
