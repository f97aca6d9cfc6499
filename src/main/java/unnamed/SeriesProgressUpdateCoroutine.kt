/*
 * Saves a series' playback position and duration through the repository's DAO, stamped with the
 * current time in milliseconds.
 */
package unnamed

suspend fun updateSeriesProgressPosition(
    repository: IPTVRepository,
    seriesId: Int,
    progressMs: Long,
    durationMs: Long
) {
    repository.dao.updateSeriesProgressPosition(
        seriesId,
        progressMs,
        durationMs,
        System.currentTimeMillis()
    )
}
