package unnamed

import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.melbetra.iptv.ui.live.LiveTVActivity

/**
 * The Live TV preview player's states: once the channel plays, the spinner and the placeholder
 * give way to the picture; on an error the spinner goes and the placeholder comes back.
 */
class PlayerStateListener(private val activity: LiveTVActivity) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            activity.previewLoading.visibility = View.GONE
            activity.tvPreviewPlaceholder.visibility = View.GONE
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        activity.previewLoading.visibility = View.GONE
        activity.tvPreviewPlaceholder.visibility = View.VISIBLE
    }
}
