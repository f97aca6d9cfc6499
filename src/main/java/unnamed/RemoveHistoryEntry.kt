/*
 * Deletes the history row matching both stream id and type.
 */
package unnamed


suspend fun IPTVRepository.removeHistoryEntry(streamId: Int, streamType: String) {
    dao.deleteHistory(streamId, streamType)
}
