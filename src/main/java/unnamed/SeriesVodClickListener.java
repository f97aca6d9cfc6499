/*
 * Dialog click listener shared by the series and VOD screens. The which code from the constructor
 * picks the screen, and the clicked button picks the action. Button 0 toggles the stored item's
 * favorite status, button 1 dismisses the dialog, and any other button does nothing. For series,
 * the toggle runs as a coroutine through the activity's repository. For VOD, the toggle is a
 * direct call on the activity that also passes the enabled flag.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import com.melbetra.iptv.data.model.Series;
import com.melbetra.iptv.data.model.VODStream;
import com.melbetra.iptv.ui.series.SeriesActivity;
import com.melbetra.iptv.ui.vod.VODActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SeriesVodClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity host;
    public final boolean enabled;
    public final int position;
    public final Object item;
    public final int which;

    public SeriesVodClickListener(int position, int which, BaseActivity host, Object item, boolean enabled) {
        this.which = which;
        this.host = host;
        this.enabled = enabled;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseActivity host = this.host;
        Object item = this.item;
        int position = this.position;
        boolean enabled = this.enabled;
        // Code 0 expects a SeriesActivity with a Series item. Every other code casts to
        // VODActivity and VODStream, so a mismatched host and item pair fails with
        // ClassCastException.
        switch (this.which) {
            case 0:
                SeriesActivity activity = (SeriesActivity) host;
                Series series = (Series) item;
                if (which != 0) {
                    if (which == 1) {
                        dialog.dismiss();
                    }
                    return;
                } else {
                    // The coroutine runs in the activity's lifecycle scope, so the suspend call is
                    // cancelled if the activity is destroyed before it completes.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> activity.getRepository().toggleFavorite(position, series, (Continuation) continuation));
                }
                return;
            default:
                VODActivity activity2 = (VODActivity) host;
                VODStream vodStream = (VODStream) item;
                if (which != 0) {
                    if (which == 1) {
                        dialog.dismiss();
                    }
                    return;
                } else {
                    activity2.toggleFavorite(enabled, position, vodStream);
                }
        }
    }
}
