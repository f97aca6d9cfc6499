package unnamed

/**
 * Called by the movies screen just before it starts the player.
 */
object PerformanceHelper {
    /**
     * Asks the runtime to free what the list screen no longer holds (posters, finished loads), so
     * the player's buffers start with the memory available.
     */
    fun optimizeVodPlayback() {
        System.gc()
    }
}
