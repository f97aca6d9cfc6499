/*
 * Click handler for an episode choice dialog. It closes the dialog, finds the chosen episode's
 * position in the activity's current episode list, and starts playback at the saved progress.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melbetra.iptv.data.database.SeriesProgressEntity;
import com.melbetra.iptv.data.model.Episode;
import com.melbetra.iptv.data.model.Series;
import com.melbetra.iptv.ui.series.SeriesActivity;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class EpisodeSelectListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Episode episode;
    public final SeriesActivity activity;
    public final Series series;
    public final SeriesProgressEntity progress;

    public EpisodeSelectListener(AlertDialog dialog, Episode episode, SeriesActivity seriesActivity, Series series, SeriesProgressEntity seriesProgressEntity) {
        this.dialog = dialog;
        this.episode = episode;
        activity = seriesActivity;
        this.series = series;
        progress = seriesProgressEntity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog dialog = this.dialog;
        Episode episode = this.episode;
        SeriesActivity activity = this.activity;
        Series series = this.series;
        SeriesProgressEntity prog = this.progress;

        // These throw NullPointerException naming the captured value before the dialog is touched.
        // The episode itself is allowed to be null.
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(series, "$series");
        dialog.dismiss();
        // A null episode only closes the dialog.
        if (episode != null) {
            Iterator<Episode> it = activity.currentEpisodes.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                }
                // Ids are compared with areEqual, which treats two null ids as equal.
                if (Intrinsics.areEqual(it.next().getId(), episode.getId())) {
                    break;
                }
                index++;
            }
            Integer valueOf = Integer.valueOf(index);
            // Example: with ids a, b, c, choosing c gives 2. An id not in the list gives -1, which
            // becomes null here and then position 0.
            if (valueOf.intValue() < 0) {
                valueOf = null;
            }
            activity.playEpisode(series, episode, valueOf != null ? valueOf.intValue() : 0, prog.getProgress());
        }
    }
}
