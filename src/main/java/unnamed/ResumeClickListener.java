/*
 * Dialog click handler that plays the stored movie stream, starting from the progress saved in its
 * history entry. The dialog and button index are ignored, so any button using this listener
 * resumes playback.
 */
package unnamed;

import android.content.DialogInterface;

import com.melbetra.iptv.data.database.HistoryEntity;
import com.melbetra.iptv.data.model.VODStream;
import com.melbetra.iptv.ui.vod.VODActivity;

public
final class ResumeClickListener implements DialogInterface.OnClickListener {
    public final VODActivity activity;
    public final VODStream stream;
    public final HistoryEntity history;

    public ResumeClickListener(VODActivity activity, VODStream stream, HistoryEntity history) {
        this.activity = activity;
        this.stream = stream;
        this.history = history;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Progress is read from the history entry at click time, not when the listener is built.
        VODActivity.playMovie(activity, stream, history.getProgress());
    }
}
