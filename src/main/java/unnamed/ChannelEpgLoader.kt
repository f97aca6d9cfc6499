/*
 * Fills the activity's epgMap with programme listings keyed by each stream's streamId. When a
 * preview is loaded and XmlTvParser already holds programmes, streams are matched to those by name
 * and a single ProgramUpdateRunnable (argument 1) is posted to the UI thread. Otherwise each
 * stream's listings are requested from the repository one by one, and a runnable (argument 2) is
 * posted after every non-empty result. A failure for one stream is logged and the loop moves on.
 */
package unnamed

import android.util.Log
import com.melbetra.iptv.data.model.LiveStream
import com.melbetra.iptv.ui.live.LiveTVWithEPGActivity

class ChannelEpgLoader(
    private val activity: LiveTVWithEPGActivity,
    private val streams: List<LiveStream>,
) {

    suspend fun load() {
        if (activity.isPreviewLoaded && XmlTvParser.programmesByChannel.isNotEmpty()) {
            matchPreviewedChannels()
            activity.runOnUiThread(ProgramUpdateRunnable(activity, 1))
            return
        }

        for (stream in streams) {
            try {
                // Streams without a streamId are skipped, since it is the epgMap key.
                val epgId = stream.streamId ?: continue
                val result = activity.userRepository.getEpg(epgId, false)
                result.onSuccess { epgResponse ->
                    val listings = epgResponse.listings ?: emptyList()
                    if (listings.isNotEmpty()) {
                        activity.epgMap[epgId] = listings
                        activity.runOnUiThread(ProgramUpdateRunnable(activity, 2))
                    }
                }
            } catch (e: Exception) {
                Log.e("LiveTVWithEPG", "Error loading EPG for channel ${stream.streamId}", e)
            }
        }
    }

    private fun matchPreviewedChannels() {
        val epgChannels = XmlTvParser.programmesByChannel

        // Drops a trailing quality tag, e.g. "cnn hd" becomes "cnn".
        fun simplify(name: String) = name
            .replace(Regex("""\s*(hd|sd|fhd|uhd|4k|hevc)\s*$""", RegexOption.IGNORE_CASE), "")
            .trim()

        // Drops a leading country code and separator, e.g. "us: cnn" becomes "cnn"; "usa" is tried
        // before "us".
        fun simplifyCountry(name: String) = name
            .replace(Regex("""^(usa|us|uk|ca|au)\b\s*[:\-|]?\s*""", RegexOption.IGNORE_CASE), "")
            .trim()

        for (stream in streams) {
            val epgId = stream.streamId ?: continue
            val channelName = stream.name ?: continue
            // The exact lookup compares this lowercased name against the parser's keys as they
            // are.
            val lower = channelName.lowercase().trim()

            // Exact key first, then partial matches, then matches without quality suffix and country prefix
            val listings = epgChannels[lower]
                ?: epgChannels.entries.firstOrNull { (id, _) ->
                    lower.contains(id) || id.contains(lower)
                }?.value
                ?: run {
                    // The quality tag is removed before the country prefix, while parser keys only
                    // lose the quality tag.
                    val simplified = simplifyCountry(simplify(lower))
                    epgChannels.entries.firstOrNull { (id, _) ->
                        val idSimple = simplify(id).trim()
                        // The first entry in map iteration order that matches wins.
                        simplified == idSimple || simplified.contains(idSimple) || idSimple.contains(simplified)
                    }?.value
                }
                ?: emptyList()

            // An unmatched stream leaves any existing epgMap entry untouched.
            if (listings.isNotEmpty()) {
                activity.epgMap[epgId] = listings
            }
        }
    }
}
