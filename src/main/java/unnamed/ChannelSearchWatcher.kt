package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.melbetra.iptv.ui.live.LiveTVActivity

/**
 * Live TV channel search: narrows the selected category's channels to those whose name holds the
 * query (any case); an empty query shows the whole category again.
 */
class ChannelSearchWatcher(private val activity: LiveTVActivity) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        val query = editable?.toString() ?: ""
        // Filtering always starts from the full channels list, so deleting characters widens the
        // result again. Channels with a null name never match.
        activity.filteredChannels = if (query.isEmpty()) activity.channels
        else activity.channels.filter { it.name?.contains(query, ignoreCase = true) == true }
        activity.channelAdapter.setItems(activity.filteredChannels)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
