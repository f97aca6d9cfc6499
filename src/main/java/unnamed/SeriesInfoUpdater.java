/*
 * Callback that shows a newly selected series in the series screen's detail panel and starts a
 * background fetch of its details when the cache lacks them. It compares the incoming series id
 * with the activity's current selection and does nothing when they match. Otherwise it writes
 * title, rating, genre, plot, cast and year text, clears the seasons text and resets the poster.
 * Then it cancels any earlier loader job before launching a new one on the IO dispatcher. Every
 * view field must already be bound; a null one throws with that field's name.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.melbetra.iptv.data.cache.DataCache;
import com.melbetra.iptv.data.model.Series;
import com.melbetra.iptv.ui.series.SeriesActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public final class SeriesInfoUpdater extends Lambda implements Function1 {
    public final SeriesActivity activity;



    public SeriesInfoUpdater(SeriesActivity seriesActivity){
        super(1);
        this.activity = seriesActivity;
    }

    public final void invoke(Series series) {
        Intrinsics.checkNotNullParameter(series, "series");
        Series focused = this.activity.selectedSeries;
        // A null selection counts as a null id, so a series without an id is ignored when the
        // current selection also has none.
        if (!Intrinsics.areEqual(focused != null ? focused.getSeriesId() : null, series.getSeriesId())) {
            // The selection is recorded first, so a repeat call for the same id returns early even
            // while the fetch below is still running.
            this.activity.selectedSeries = series;
            TextView titleText = this.activity.tvSeriesTitle;
            if (titleText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSeriesTitle");
                // Each view must already be bound; a null one throws through Intrinsics, named by its
                // view id.
                throw null;
            }
            String name = series.getName();
            if (name == null) {
                name = "Unknown";
            }
            titleText.setText(name);
            TextView ratingText = this.activity.tvSeriesRating;
            if (ratingText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSeriesRating");
                throw null;
            }
            String rating = series.getRating();
            // A rating of 8.1 shows as a star, a space and 8.1; a missing rating blanks the field
            // so the previous series' value does not linger.
            ratingText.setText(rating != null ? "\u2605 ".concat(rating) : "");
            TextView genreText = this.activity.tvSeriesGenre;
            if (genreText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSeriesGenre");
                throw null;
            }
            String genre = series.getGenre();
            genreText.setText(genre != null ? genre : "");
            TextView plotText = this.activity.tvSeriesPlot;
            if (plotText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSeriesPlot");
                throw null;
            }
            String plot = series.getPlot();
            if (plot == null) {
                plot = "No description available";
            }
            plotText.setText(plot);
            TextView castText = this.activity.tvSeriesCast;
            if (castText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSeriesCast");
                throw null;
            }
            String cast = series.getCast();
            castText.setText(cast != null ? "Cast: ".concat(cast) : "");
            TextView yearText = this.activity.tvSeriesYear;
            if (yearText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSeriesYear");
                throw null;
            }
            String releaseDate = series.getReleaseDate();
            yearText.setText(releaseDate != null ? releaseDate : "");
            TextView seasonsText = this.activity.tvSeriesSeasons;
            if (seasonsText != null) {
                // Season text is cleared so the previous series' seasons are not shown for this
                // one.
                seasonsText.setText("");
                ImageView posterImage = this.activity.ivSeriesPoster;
                if (posterImage != null) {
                    // The poster resets to the generic series drawable each time; nothing here
                    // loads the series' own image.
                    posterImage.setImageResource(com.melbetra.iptv.R.drawable.ic_series);
                    Integer seriesId = series.getSeriesId();
                    // Without an id there is nothing to look up in the cache, so no fetch starts.
                    if (seriesId != null) {
                        int intValue = seriesId.intValue();
                        // A cached info entry means no fetch is started, and in that case the
                        // earlier job, if any, is not cancelled.
                        if (DataCache.INSTANCE.getSeriesInfo(intValue) == null) {
                            Job job = this.activity.activeJob;
                            // Cancelling the earlier job stops quick successive selections from
                            // leaving several loads running; only the latest is kept in activeJob.
                            if (job != null) {
                                job.cancel(null);
                            }
                            SeriesActivity seriesActivity = this.activity;
                            // The activity's lifecycle scope cancels the load when the activity is
                            // destroyed, and the IO dispatcher keeps it off the main thread.
                            seriesActivity.activeJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(seriesActivity), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> SeriesPreloadCoroutineKt.seriesPreloadCoroutine(seriesActivity, intValue, continuation));
                            return;
                        }
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("ivSeriesPoster");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("tvSeriesSeasons");
            throw null;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        // Kotlin entry point: casting to Series throws ClassCastException for other types, and a
        // null fails the parameter check.
        invoke((Series) obj);
        return Unit.INSTANCE;
    }
}
