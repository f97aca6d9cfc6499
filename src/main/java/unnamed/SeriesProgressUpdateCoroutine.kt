package unnamed

/**
 * Stores the playback position for one episode of a series, stamped with the current wall-clock
 * time in milliseconds.
 */
suspend fun updateSeriesProgressPosition(
    repository: IPTVRepository,
    seriesId: Int,
    episodeId: Long,
    positionMs: Long
) {
    repository.dao.updateSeriesProgressPosition(
        seriesId,
        episodeId,
        positionMs,
        System.currentTimeMillis()
    )
}
