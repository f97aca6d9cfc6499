/*
 * Hands the stream to the activity's loadNowNext and suspends until done.
 */
package unnamed

import com.melbetra.iptv.data.model.LiveStream
import com.melbetra.iptv.ui.live.LiveTVActivity

suspend fun loadFocusedChannel(activity: LiveTVActivity, stream: LiveStream) {
    activity.loadNowNext(stream)
}
