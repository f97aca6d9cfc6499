package com.melbetra.iptv.ui.vod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Counts come from the stored records, not from matched movies, so they can exceed what the
 * matching load shows.
 */
internal suspend fun VODActivity.updateCategoryCounts() {
        // Calculate continue watching count
        val continueWatchingCount = withContext(Dispatchers.IO) {
            repository.countContinueWatching("vod")
        }

        // Get favorites count from local database
        val favoritesCount = repository.searchFavorites("vod").size

        // Calculate recent count from watch history
        val recentCount = repository.getHistory("vod").size

        // Update adapter with counts
        categoryAdapter.apply {
            // Categories and movies are copied in before counts so the single notifyDataSetChanged
            // redraws everything consistently.
            this.categories = this@updateCategoryCounts.categories
            this.movies = this@updateCategoryCounts.allMovies
            this.continueCount = continueWatchingCount
            this.favoritesCount = favoritesCount
            this.historyCount = recentCount
            notifyDataSetChanged()
        }
    }
