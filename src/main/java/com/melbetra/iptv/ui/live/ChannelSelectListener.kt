/*
 * Previews a selected channel by running the activity's suspending previewChannel in a coroutine
 * tied to the activity's lifecycle.
 */
package com.melbetra.iptv.ui.live

import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.data.model.LiveStream
import kotlinx.coroutines.launch

class ChannelSelectListener(private val activity: LiveTVWithEPGActivity) : (LiveStream) -> Unit {

    override fun invoke(channel: LiveStream) {
        activity.lifecycleScope.launch {
            activity.previewChannel(channel)
        }
    }
}
