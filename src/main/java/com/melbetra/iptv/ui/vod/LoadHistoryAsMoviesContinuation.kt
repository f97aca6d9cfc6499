package com.melbetra.iptv.ui.vod

/**
 * History entries with no matching streamId in allMovies are skipped, so the shown count can be
 * below historyCount.
 */
private suspend fun VODActivity.loadHistoryAsMovies() {
        // Get recent items from local database
        val historyItems = repository.getHistory("vod")

        // Map history items to movies
        val historyMovies = historyItems.mapNotNull { item ->
            allMovies.find { it.streamId == item.streamId }
        }

        // Set movies to history
        this.filteredMovies = historyMovies
        this.displayedMovies = historyMovies
        movieAdapter.setMovies(historyMovies)
    }
