/*
 * Builds a live stream address for a channel from the active user's credentials and hands it to a
 * UI-thread updater.
 */
package unnamed

import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.data.model.LiveStream
import com.melbetra.iptv.ui.live.LiveTVWithEPGActivity

class PreviewChannel(private val activity: LiveTVWithEPGActivity, private val stream: LiveStream) {
    suspend fun run() {
        // Ends silently when there is no active user or the stream has no id.
        val user = activity.userRepository.getActiveUser() ?: return
        val streamId = stream.streamId ?: return

        val url = buildString {
            // Trimming the trailing slash keeps the result of the form
            // base/live/username/password/streamId.ts.
            append(ABHApplication.BASE_URL.trimEnd('/'))
            append("/live/")
            append(user.username)
            append("/")
            append(user.password)
            append("/")
            append(streamId)
            append(".ts")
        }

        // The channel info update is posted to the main thread.
        activity.runOnUiThread(ChannelInfoUpdater(activity, stream, streamId, url))
    }
}
