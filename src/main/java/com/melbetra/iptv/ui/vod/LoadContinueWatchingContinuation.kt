/*
 * Shows continue-watching VOD movies by reading history on the IO dispatcher and matching it
 * against allMovies, which must already be loaded.
 */
package com.melbetra.iptv.ui.vod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun VODActivity.loadContinueWatching() {
        val historyItems = withContext(Dispatchers.IO) {
            repository.getContinueWatching("vod")
        }

        // History entries with no matching stream in allMovies are dropped, and history order is
        // kept.
        val watchedMovies = historyItems.mapNotNull { item ->
            allMovies.find { it.streamId == item.streamId }
        }

        // Set movies to watched ones
        this.filteredMovies = watchedMovies
        this.displayedMovies = watchedMovies
        movieAdapter.setMovies(watchedMovies)
    }
