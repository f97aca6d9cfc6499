/*
 * Deletes the favorite that matches both the stream id and the type.
 */
package unnamed

suspend fun IPTVRepository.removeFavorite(streamId: Int, type: String) {
    dao.deleteFavorite(streamId, type)
}
