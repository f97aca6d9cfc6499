package unnamed

import com.melbetra.iptv.ui.live.LiveTVWithEPGActivity

/**
 * Redraws the guide rows once ChannelEpgLoader has put programmes in the activity's epgMap: kind 1
 * after matching the XMLTV guide, kind 2 after one channel's EPG from the server.
 */
class ProgramUpdateRunnable(private val activity: LiveTVWithEPGActivity, private val kind: Int) : Runnable {
    override fun run() {
        activity.epgAdapter.notifyDataSetChanged()
    }
}
