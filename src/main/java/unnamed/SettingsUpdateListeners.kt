package unnamed

import android.content.DialogInterface
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.R
import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.ui.settings.SettingsActivity
import kotlinx.coroutines.launch

/** Settings' "Update" button of the update offer (action 3): downloads and installs the APK at url. */
class UrlDialogListener(private val activity: SettingsActivity, private val action: Int, private val url: String) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (action == 3) activity.startUpdate(url)
    }
}

/**
 * Settings' "Try Download" after the update server could not be verified (action 1): the check
 * runs again through Settings' Check Update button.
 */
class SettingsDialogListener(private val activity: SettingsActivity, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (action == 1) activity.findViewById<View>(R.id.btnCheckUpdate).performClick()
    }
}

/** Settings' import "Replace All" (action 2): the favourites are replaced by the imported list. */
class ListDialogListener(private val activity: SettingsActivity, private val list: List<FavoriteEntity>, private val action: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (action == 2) activity.lifecycleScope.launch { activity.clearAndSaveFavoritesCoroutine(list) }
    }
}
