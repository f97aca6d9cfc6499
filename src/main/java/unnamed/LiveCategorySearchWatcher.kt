package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.melbetra.iptv.ui.live.LiveTVActivity

/**
 * Live TV category search: keeps the loaded categories whose name holds the query (any case), as
 * CategorySearchWatcher does for movies; an empty query shows them all again.
 */
class LiveCategorySearchWatcher(private val activity: LiveTVActivity) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        val query = editable?.toString() ?: ""
        activity.categories = if (query.isEmpty()) activity.initialCategories
        else activity.initialCategories.filter { it.categoryName?.contains(query, ignoreCase = true) == true }
        activity.updateCategoryCounts()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
