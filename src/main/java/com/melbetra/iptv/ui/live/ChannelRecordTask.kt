/*
 * Saves a channel as a "live" stream entry in the activity's repository, then asks the activity to
 * redraw its category counts.
 */
package com.melbetra.iptv.ui.live

import com.melbetra.iptv.data.model.LiveStream

internal class ChannelRecordTask(
    private val activity: LiveTVActivity,
    private val streamId: Int,
    private val stream: LiveStream
) {

    suspend fun record() {
        activity.repository.saveStreamEntry(
            streamId,
            "live",
            stream.name ?: "Channel",
            stream.streamIcon,
            stream.categoryId
        )
        activity.updateCategoryCounts()
    }
}
