/*
 * Starts playback of a saved favorite and needs a logged-in user. It builds a stream URL from the
 * base URL, the user's name and password, the stream id and an extension chosen by stream type. It
 * then saves the stream to the repository and opens the player, passing the URL and stream details
 * as intent extras.
 */
package unnamed

import android.content.Intent
import android.widget.Toast
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.ui.favorites.FavoritesActivity
import com.melbetra.iptv.ui.player.PlayerActivity

suspend fun playFavorite(activity: FavoritesActivity, favorite: FavoriteEntity) {
    val repository = activity.repository
    val user = repository.getActiveUser()
    if (user == null) {
        Toast.makeText(activity, "Please login first", Toast.LENGTH_SHORT).show()
        return
    }

    // Trailing slashes are trimmed so that the path joins with a single slash: base "B/" with user
    // u, password p and id 42 gives "B/movie/u/p/42.mp4".
    val baseUrl = ABHApplication.BASE_URL.trimEnd('/')
    val streamId = favorite.streamId
    val sb = StringBuilder()
    val type = favorite.streamType
    when (type) {
        "vod" -> {
            // VOD and series favorites fall back to mp4 when no container extension is stored.
            val ext = favorite.containerExtension ?: "mp4"
            sb.append(baseUrl)
            sb.append("/movie/")
            sb.append(user.username)
            sb.append("/")
            sb.append(user.password)
            sb.append("/")
            sb.append(streamId)
            sb.append(".")
            sb.append(ext)
        }
        "series" -> {
            val ext = favorite.containerExtension ?: "mp4"
            sb.append(baseUrl)
            sb.append("/series/")
            sb.append(user.username)
            sb.append("/")
            sb.append(user.password)
            sb.append("/")
            sb.append(streamId)
            sb.append(".")
            sb.append(ext)
        }
        "live" -> {
            sb.append(baseUrl)
            sb.append("/live/")
            sb.append(user.username)
            sb.append("/")
            sb.append(user.password)
            sb.append("/")
            sb.append(streamId)
            // Live URLs use ".ts" and ignore any stored container extension.
            sb.append(".ts")
        }
        // Unknown stream types are not played
        else -> return
    }
    val url = sb.toString()

    ConnectionPool.prepare()

    // The stored extension, which may be null, is what gets saved and sent to the player, not the
    // mp4 fallback.
    repository.saveStreamEntry(
        streamId, favorite.streamType, favorite.name, favorite.icon,
        favorite.categoryId, favorite.containerExtension
    )

    val intent = Intent(activity, PlayerActivity::class.java)
    intent.putExtra("stream_url", url)
    intent.putExtra("stream_name", favorite.name)
    intent.putExtra("stream_id", streamId)
    intent.putExtra("stream_type", favorite.streamType)
    intent.putExtra("container_ext", favorite.containerExtension)
    activity.startActivity(intent)
}
