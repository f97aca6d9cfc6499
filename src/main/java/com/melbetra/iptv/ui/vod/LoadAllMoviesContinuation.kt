/*
 * Loads every VOD stream and, on success, shares that one list as the full, displayed and filtered
 * movies before redrawing; failures are only logged.
 */
package com.melbetra.iptv.ui.vod

internal suspend fun VODActivity.loadAllMovies() {
        try {
            repository.getVodStreams("", false).onSuccess { movies ->
                this.allMovies = movies
                this.displayedMovies = movies
                this.filteredMovies = movies
                movieAdapter.setMovies(movies)
                reloadContent()
            }.onFailure { e ->
                android.util.Log.e("VODActivity", "Error loading movies: ${e.message}")
            }
        } catch (e: Exception) {
            // Catches what the call or the success block throws.
            android.util.Log.e("VODActivity", "Error loading movies", e)
        }
}
