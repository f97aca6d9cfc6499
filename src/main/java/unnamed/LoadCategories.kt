/*
 * Loads live categories for the live TV screen and adds three fixed entries. On success it starts
 * loading all streams in a separate coroutine, hides the spinner and focuses the category list. A
 * failure result also hides the spinner and shows a toast.
 */
package unnamed

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.data.model.Category
import com.melbetra.iptv.ui.live.LiveTVActivity
import com.melbetra.iptv.ui.live.LoadAllStreamsTask
import kotlinx.coroutines.launch

class LoadCategories(private val activity: LiveTVActivity) {
    suspend fun run() {
        try {

            // The three added entries come after the fetched categories and have a count of 0; ALL
            // uses an empty id.
            activity.repository.getLiveCategories(false).onSuccess { cats ->
                activity.initialCategories = cats + listOf(
                    Category("", "ALL", 0),
                    Category(activity.favoritesId, "FAVOURITES", 0),
                    Category(activity.historyId, "CHANNELS HISTORY", 0)
                )

                // Both lists start as the same contents.
                activity.categories = activity.initialCategories

                // Stream loading is launched separately, so the UI steps below run without waiting
                // for it.
                activity.lifecycleScope.launch {
                    LoadAllStreamsTask(activity).run()
                }

                activity.progressBar.visibility = View.GONE
                activity.categoryRecycler.requestFocus()

            }.onFailure { e ->
                activity.progressBar.visibility = View.GONE
                Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {
            // Exceptions thrown outside the Result only hide the spinner, with no message.
            activity.progressBar.visibility = View.GONE
        }
    }
}
