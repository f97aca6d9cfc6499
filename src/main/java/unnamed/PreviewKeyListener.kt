package unnamed

import android.view.KeyEvent
import android.view.View
import com.melbetra.iptv.ui.live.LiveTVActivity

/**
 * Keys on the Live TV preview box: centre or Enter opens the channel full screen, as a click on
 * the box does; other keys go on to the view.
 */
class PreviewKeyListener(private val activity: LiveTVActivity) : View.OnKeyListener {

    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) return false
        return activity.previewContainer.performClick()
    }
}
