/*
 * Lists saved favorites, filtered by type when one is given, otherwise all of them.
 */
package unnamed

import com.melbetra.iptv.data.database.FavoriteEntity

suspend fun IPTVRepository.getFavorites(type: String? = null): List<FavoriteEntity> {
    return if (type != null) {
        dao.getFavoritesByType(type)
    } else {
        dao.getAllFavorites()
    }
}
