/*
 * Waits 300 ms, then loads movie info for the stream; if the coroutine is cancelled during the
 * wait, nothing is loaded.
 */
package unnamed

import com.melbetra.iptv.data.model.VODStream
import com.melbetra.iptv.ui.vod.VODActivity
import kotlinx.coroutines.delay

suspend fun loadMovieFocus(activity: VODActivity, stream: VODStream) {
    delay(300)
    VODActivity.loadMovieInfo(activity, stream)
}
