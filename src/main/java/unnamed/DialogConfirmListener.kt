package unnamed

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.ui.favorites.FavoritesActivity
import com.melbetra.iptv.ui.main.MainActivity
import com.melbetra.iptv.ui.settings.SettingsActivity
import kotlinx.coroutines.launch

/**
 * The confirming button of three dialogs; action picks the target's type: 0, the favourites
 * backup's EXPORT (FavoritesActivity); 2, Home's "Try Download" after the update server could not
 * be verified, which runs the update check again; 3, Settings' logout "Yes".
 */
class DialogConfirmListener(private val target: Any, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // target must have the type its action expects, or the cast throws ClassCastException.
        // Action 1 and unknown values do nothing.
        when (action) {
            0 -> (target as FavoritesActivity).run { lifecycleScope.launch { exportFavoritesCoroutine() } }
            // A new AppUpdater is built only when Home has none yet.
            2 -> (target as MainActivity).run { (appUpdater ?: AppUpdater(this)).checkForUpdate(this) }
            3 -> (target as SettingsActivity).run { lifecycleScope.launch { PerformLogout(this@run).run() } }
        }
    }
}
