package com.melbetra.iptv.ui.live

import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.melbetra.iptv.data.model.EPGItem
import com.melbetra.iptv.data.model.LiveStream
import kotlinx.coroutines.launch
import unnamed.ChannelEpgLoader

/**
 * The guide's channel rows: the activity's ChannelAdapter over these channels and their programmes,
 * where a click plays the channel (ChannelPlayListener) and focus previews it (ChannelSelectListener).
 */
internal class EPGAdapter(
    private val channels: List<LiveStream>,
    epgMap: Map<Int, List<EPGItem>>,
    private val activity: LiveTVWithEPGActivity
) : RecyclerView.Adapter<LiveTVWithEPGActivity.ChannelAdapter.ChannelViewHolder>() {

    /**
     * Every row call below is forwarded to this adapter, which holds the channels and epgMap given
     * here.
     */
    private val rows = activity.ChannelAdapter(channels, epgMap, ChannelPlayListener(activity), ChannelSelectListener(activity))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = rows.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: LiveTVWithEPGActivity.ChannelAdapter.ChannelViewHolder, position: Int) =
        rows.onBindViewHolder(holder, position)

    override fun getItemCount() = rows.itemCount

    /** A newly loaded XMLTV guide (XmlTvParser's, keyed by display name): ChannelEpgLoader matches it to these channels. */
    fun updateProgrammes(programmes: Map<String, List<EPGItem>>) {
        // The map is only tested for emptiness, and an empty one does nothing. The loader gets a
        // copy of the channel list and runs in the activity's lifecycleScope, so it stops with the
        // activity.
        if (programmes.isNotEmpty()) activity.lifecycleScope.launch { ChannelEpgLoader(activity, channels.toList()).load() }
    }
}
