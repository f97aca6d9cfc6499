package com.melbetra.iptv.ui.vod

/**
 * Favorites whose streamId is not in allMovies are silently dropped, so an empty catalog gives an
 * empty list.
 */
private suspend fun VODActivity.loadFavoritesAsMovies() {
        // Get favorites from local database
        val favoriteItems = repository.searchFavorites("vod")

        // Map favorite items to movies
        val favoriteMovies = favoriteItems.mapNotNull { item ->
            allMovies.find { it.streamId == item.streamId }
        }

        // Set movies to favorites
        this.filteredMovies = favoriteMovies
        this.displayedMovies = favoriteMovies
        movieAdapter.setMovies(favoriteMovies)
    }
