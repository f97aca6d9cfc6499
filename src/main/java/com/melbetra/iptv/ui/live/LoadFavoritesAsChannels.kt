package com.melbetra.iptv.ui.live

/**
 * Replaces both channel lists with the user's live favourites, matched by streamId against
 * allStreams in favourite order; favourites whose stream is missing are dropped.
 */
private suspend fun loadFavoritesAsChannels(activity: LiveTVActivity) {
        val favoriteList = activity.repository.getFavorites("live")
        val favoriteChannels = favoriteList.mapNotNull { favorite ->
            activity.allStreams.find { it.streamId == favorite.streamId }
        }
        
        activity.channels = favoriteChannels
        activity.filteredChannels = favoriteChannels
        activity.channelAdapter.setItems(activity.filteredChannels)
    }
