/*
 * Forwards a channel chosen for playback straight to the activity's playStream.
 */
package com.melbetra.iptv.ui.live

import com.melbetra.iptv.data.model.LiveStream

class ChannelPlayListener(private val activity: LiveTVWithEPGActivity) : (LiveStream) -> Unit {

    override fun invoke(channel: LiveStream) {
        activity.playStream(channel)
    }
}
