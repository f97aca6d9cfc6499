package unnamed

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.ui.favorites.FavoritesActivity
import kotlinx.coroutines.launch
import kotlin.Unit

/**
 * The listeners and handlers of a favourites row (FavoritesActivity.FavoritesAdapter). The kind
 * numbers are the ones the adapter passes; each class here has the one kind it uses.
 */
class EntityClickListener(
    private val adapter: FavoritesActivity.FavoritesAdapter,
    private val kind: Int,
    private val favorite: FavoriteEntity
) : View.OnClickListener {
    /**
     * The click goes through the adapter rather than straight to a handler.
     */
    override fun onClick(view: View) {
        adapter.onItemClick(favorite)
    }
}

class EntityLongClickListener(
    private val adapter: FavoritesActivity.FavoritesAdapter,
    private val favorite: FavoriteEntity
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        adapter.onItemLongClick(favorite)
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}

/**
 * The row's keys are KeyHandler case 0: on key-down, DPAD_CENTER and ENTER count as a click and
 * MENU opens the favourite's menu (the long-press handler); any other key is passed on.
 */
typealias EntityKeyListener = KeyHandler

/** Plays the favourite (playFavorite). */
class FavoriteClickHandler(private val activity: FavoritesActivity) : (FavoriteEntity) -> Unit {
    override fun invoke(favorite: FavoriteEntity) {
        // Playback starts in lifecycleScope, so leaving the screen cancels a play that is still
        // being set up.
        activity.lifecycleScope.launch { playFavorite(activity, favorite) }
    }
}

/**
 * Asks to remove the favourite; confirmed, it is deleted by stream id and type, the removal is
 * toasted (FavoritesToastRunnable) and the list reloads.
 */
class FavoriteLongClickHandler(private val activity: FavoritesActivity) : (FavoriteEntity) -> Unit {
    override fun invoke(favorite: FavoriteEntity) {
        AlertDialog.Builder(activity)
            .setTitle("Remove from favorites?")
            .setMessage("Remove '${favorite.name}' from favorites?")
            .setPositiveButton(android.R.string.yes) { _, _ ->
                activity.lifecycleScope.launch {
                    // The steps run in order: delete, toast, reload. The reload comes after the
                    // removal, so the removed row is absent from the new list.
                    activity.repository.removeFavorite(favorite.streamId, favorite.streamType)
                    activity.runOnUiThread(FavoritesToastRunnable(activity, 1))
                    activity.loadFavorites()
                }
            }
            .setNegativeButton(android.R.string.no, null)
            .show()
    }
}

/** A failed load: the progress bar goes and an error is toasted. */
class ErrorRunnable(private val activity: FavoritesActivity, private val kind: Int) : Runnable {
    override fun run() {
        // Hiding the bar keeps a failed load from showing a spinner that never stops.
        activity.progressBar.visibility = View.GONE
        Toast.makeText(activity, "Error loading favorites", Toast.LENGTH_SHORT).show()
    }
}
