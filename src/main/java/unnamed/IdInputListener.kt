package unnamed

import android.content.DialogInterface
import android.widget.EditText
import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity

/**
 * The "Set" button of Diagnostics' "Set Series Episode ID" dialog (DiagnosticsClickListener, kind
 * 1): the entered number becomes the episode ID that the series tests use; other text is ignored.
 */
class IdInputListener(private val input: EditText, private val kind: Int, private val activity: DiagnosticsActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        input.text.toString().trim().toIntOrNull()?.let { activity.seriesStreamId = it }
    }
}
