package unnamed

/**
 * The step the movies screen takes just before it starts the player.
 */
object PerformanceHelper {
    /** Closes the pooled API connections so the movie stream gets a free connection slot. */
    fun optimizeVodPlayback() = ConnectionPool.prepare()
}
