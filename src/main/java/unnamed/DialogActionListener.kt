package unnamed

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.ui.favorites.FavoritesActivity
import kotlinx.coroutines.launch

/** The favourites backup dialog's IMPORT (action 0): replaces the favourites with the backup file. */
class DialogActionListener(private val activity: FavoritesActivity, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Any other action does nothing. The import runs in lifecycleScope, so it stops with the
        // activity.
        if (action == 0) activity.lifecycleScope.launch { activity.importFavoritesCoroutine() }
    }
}
