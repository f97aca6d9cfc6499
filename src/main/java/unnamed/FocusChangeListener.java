/*
 * Focus listener shared by two screens that picks its behaviour from type. Type 0 pairs a
 * SeriesActivity with a history entry and fills the series detail panel with that entry's
 * progress. Any other type pairs a movie adapter with a VODStream and passes the stream to the
 * adapter's focus callback. In both cases the focused view is marked selected when it gains focus
 * and unselected when it loses it. target and payload are untyped and cast on each call, so they
 * must match the type or a ClassCastException follows.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbetra.iptv.R;
import com.melbetra.iptv.data.database.HistoryEntity;
import com.melbetra.iptv.data.model.VODStream;
import com.melbetra.iptv.ui.series.SeriesActivity;
import com.melbetra.iptv.ui.vod.VODActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int type;
    public final Object target;
    public final Object payload;

    public FocusChangeListener(Object target, int type, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        // Stays 0 when the entry has no positive duration, which also keeps the division below
        // from running with a zero divisor.
        int progressPercent = 0;
        switch (this.type) {
            case 0:
                SeriesActivity this$0 = (SeriesActivity) this.target;
                HistoryEntity item = (HistoryEntity) this.payload;
                // Fails fast with an exception naming the parameter when a captured value is null.
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                if (hasFocus) {
                    // Each panel view is a lateinit property read in turn. A null one throws an
                    // UninitializedPropertyAccessException naming it, and the views already
                    // written before it keep their new text.
                    TextView textView = this$0.tvSeriesTitle;
                    if (textView != null) {
                        textView.setText(item.getName());
                        TextView textView2 = this$0.tvSeriesRating;
                        if (textView2 != null) {
                            textView2.setText("");
                            TextView textView3 = this$0.tvSeriesGenre;
                            if (textView3 != null) {
                                textView3.setText("");
                                if (item.getDuration() > 0) {
                                    // The float ratio is truncated toward zero: a progress of
                                    // 90000 over a duration of 3600000 is 2.5 percent, shown as 2.
                                    progressPercent = (int) ((((float) item.getProgress()) / ((float) item.getDuration())) * 100);
                                }
                                long millisPerMinute = 60000;
                                // Whole minutes by integer division, so 90000 ms becomes 1 and
                                // anything under 60000 shows 0.
                                long progress = item.getProgress() / millisPerMinute;
                                TextView textView4 = this$0.tvSeriesPlot;
                                if (textView4 != null) {
                                    // The plot view carries the progress line. Rating, genre, cast
                                    // and year are set to empty text so nothing shown for an
                                    // earlier focus stays visible.
                                    textView4.setText("Progress: " + progressPercent + "% (" + progress + " min watched)");
                                    TextView textView5 = this$0.tvSeriesCast;
                                    if (textView5 != null) {
                                        textView5.setText("");
                                        TextView textView6 = this$0.tvSeriesYear;
                                        if (textView6 != null) {
                                            textView6.setText("");
                                            TextView textView7 = this$0.tvSeriesSeasons;
                                            if (textView7 != null) {
                                                textView7.setText("Tap to resume");
                                                ImageView imageView = this$0.ivSeriesPoster;
                                                if (imageView != null) {
                                                    imageView.setImageResource(R.drawable.ic_series);
                                                    // Selection is set only after every panel view has
                                                    // been updated.
                                                    view.setSelected(true);
                                                    return;
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("ivSeriesPoster");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("tvSeriesSeasons");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("tvSeriesYear");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("tvSeriesCast");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("tvSeriesPlot");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("tvSeriesGenre");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tvSeriesRating");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvSeriesTitle");
                        throw null;
                    }
                } else {
                    // Losing focus only clears selection; the panel keeps this entry's text until
                    // another item fills it.
                    view.setSelected(false);
                    return;
                }
            // Reached only for types other than 0, since both branches above either return or
            // throw.
            default:
                VODActivity.MovieAdapter adapter = (VODActivity.MovieAdapter) this.target;
                VODStream movie = (VODStream) this.payload;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(movie, "$movie");
                if (hasFocus) {
                    // The adapter decides what a focused movie shows; this listener only passes
                    // the stream on.
                    adapter.onItemFocus.invoke(movie);
                    view.setSelected(true);
                    return;
                } else {
                    view.setSelected(false);
                    return;
                }
        }
    }
}
