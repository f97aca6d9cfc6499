/*
 * Passes focus changes on a RecyclerView row to the row's adapter. When the row gains focus, the
 * adapter's callback is invoked with the item bound at construction and the view is marked
 * selected. When focus is lost, the view is only deselected. kind decides whether owner and item
 * are cast as a live channel pair or a series pair.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melbetra.iptv.data.model.LiveStream;
import com.melbetra.iptv.data.model.Series;
import com.melbetra.iptv.ui.live.LiveTVActivity;
import com.melbetra.iptv.ui.series.SeriesActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FocusSelectionListener implements View.OnFocusChangeListener {

    /**
     * 0 selects the live channel case; every other value is handled as a series item.
     */
    public final int kind;

    /**
     * Its concrete class must match kind, or the cast in onFocusChange throws.
     */
    public final RecyclerView.Adapter owner;
    public final Object item;

    public FocusSelectionListener(RecyclerView.Adapter owner, Object item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                LiveTVActivity.ChannelAdapter channelAdapter = (LiveTVActivity.ChannelAdapter) owner;
                LiveStream channel = (LiveStream) item;
                // These checks throw on a null adapter or item before any callback runs.
                Intrinsics.checkNotNullParameter(channelAdapter, "this$0");
                Intrinsics.checkNotNullParameter(channel, "$channel");
                if (hasFocus) {
                    channelAdapter.onChannelSelected.invoke(channel);
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
                return;
            default:
                SeriesActivity.SeriesAdapter seriesAdapter = (SeriesActivity.SeriesAdapter) owner;
                Series series = (Series) item;
                Intrinsics.checkNotNullParameter(seriesAdapter, "this$0");
                Intrinsics.checkNotNullParameter(series, "$series");
                if (hasFocus) {
                    seriesAdapter.onSeriesFocus.invoke(series);
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
        }
    }
}
