/*
 * Long-click handler for a series item: it vibrates through the activity, then passes the series
 * to the adapter's long-click callback. Returning true marks the long click as consumed.
 */
package unnamed;

import android.view.View;

import com.melbetra.iptv.data.model.Series;
import com.melbetra.iptv.ui.series.SeriesActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesLongClickListener implements View.OnLongClickListener {
    public final Series series;
    public final SeriesActivity activity;
    public final SeriesActivity.SeriesAdapter listener;

    /**
     * The argument order differs from the field order: the adapter comes second and the activity
     * third.
     */
    public SeriesLongClickListener(Series series, SeriesActivity.SeriesAdapter seriesAdapter, SeriesActivity seriesActivity) {
        this.series = series;
        this.activity = seriesActivity;
        this.listener = seriesAdapter;
    }

    @Override
    public final boolean onLongClick(View it) {
        Series series = this.series;
        // Each captured value is checked before use, and a null throws NullPointerException
        // carrying the given name.
        Intrinsics.checkNotNull(series, "$series");
        SeriesActivity seriesActivity = this.activity;
        Intrinsics.checkNotNull(seriesActivity, "this$0");
        SeriesActivity.SeriesAdapter seriesAdapter = this.listener;
        Intrinsics.checkNotNull(seriesAdapter, "this$1");
        seriesActivity.vibrate();
        seriesAdapter.onSeriesLongClick.invoke(series);
        return true;
    }
}
