package unnamed

import android.widget.ScrollView
import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity

/** Posted after DispatchRunnable2's log update (id 10): scrolls Diagnostics' log to its newest line. */
class IndexedRunnable(private val id: Int, private val target: Any) : Runnable {
    override fun run() {
        if (id == 10) (target as DiagnosticsActivity).logScroll.fullScroll(ScrollView.FOCUS_DOWN)
    }
}
