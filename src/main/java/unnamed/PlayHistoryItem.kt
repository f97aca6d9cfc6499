/*
 * Turns a saved history entry into a stream URL built from the active user's credentials, then
 * opens the player on it. The user lookup, URL choice and player launch run in that order, and
 * either missing input stops the chain before the player opens.
 */
package unnamed

import android.content.Intent
import android.widget.Toast
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.data.database.HistoryEntity
import com.melbetra.iptv.data.database.UserEntity
import com.melbetra.iptv.ui.history.HistoryActivity
import com.melbetra.iptv.ui.player.PlayerActivity

suspend fun HistoryActivity.playHistoryItem(entity: HistoryEntity) {
    // With no active user, a toast is shown and nothing else runs.
    val user: UserEntity = repository.getActiveUser() ?: run {
        Toast.makeText(this, "Not logged in", Toast.LENGTH_SHORT).show(); return
    }

    val baseUrl = ABHApplication.BASE_URL.trimEnd('/')
    // Live always ends in ".ts"; vod and series use the stored extension, or "ts" when it is null.
    // Any other type returns silently, without a toast.
    val url = when (entity.streamType) {
        "live"   -> "$baseUrl/live/${user.username}/${user.password}/${entity.streamId}.ts"
        "vod"    -> "$baseUrl/movie/${user.username}/${user.password}/${entity.streamId}.${entity.containerExtension ?: "ts"}"
        "series" -> "$baseUrl/series/${user.username}/${user.password}/${entity.streamId}.${entity.containerExtension ?: "ts"}"
        else     -> return
    }

    // Reached only after a URL was built, so an early return leaves the pool untouched.
    ConnectionPool.release()
    startActivity(
        Intent(this, PlayerActivity::class.java).apply {
            putExtra("stream_url",  url)
            putExtra("stream_name", entity.name)
            putExtra("stream_id",   entity.streamId)
            putExtra("stream_type", entity.streamType)
            putExtra("container_ext", entity.containerExtension)
            // The player seeks here (not for live): the entry resumes where it stopped.
            putExtra("start_position", entity.progress)
        }
    )
}
