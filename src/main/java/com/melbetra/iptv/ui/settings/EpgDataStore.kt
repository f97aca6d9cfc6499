package com.melbetra.iptv.ui.settings

import android.content.Context
import unnamed.XmlTvParser

/**
 * The EPG data the app keeps: the guide loaded from the XMLTV URL (player_prefs/epg_url), which Live TV
 * with EPG downloads again on its next start.
 */
class EpgDataStore(context: Context) {

    /**
     * Only the parser's in-memory maps are emptied; nothing on disk is touched here.
     */
    fun clearCache() {
        XmlTvParser.programmesByChannel.clear()
        XmlTvParser.channelNames.clear()
    }
}
