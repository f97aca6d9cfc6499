/*
 * Saves the channel as a live stream entry through the user repository, using "Unknown Channel"
 * when the stream has no name.
 */
package unnamed

import com.melbetra.iptv.data.model.LiveStream
import com.melbetra.iptv.ui.live.LiveTVWithEPGActivity

internal suspend fun LiveTVWithEPGActivity.playChannelFullscreenCoroutine(channelId: Int, stream: LiveStream) {
    userRepository.saveStreamEntry(
        streamId = channelId,
        streamType = "live",
        name = stream.name ?: "Unknown Channel",
        icon = stream.streamIcon,
        categoryId = stream.categoryId
    )
}
