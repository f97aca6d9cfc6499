package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.melbetra.iptv.data.cache.DataCache;
import com.melbetra.iptv.data.model.Series;
import com.melbetra.iptv.ui.series.SeriesActivity;

public final class SeriesInfoUpdater extends p40 implements fv {
    public final SeriesActivity activity;



    public SeriesInfoUpdater(SeriesActivity seriesActivity){
        super(1);
        this.activity = seriesActivity;
    }

    public final void invoke(Series series) {
        k20.f("series", series);
        Series focused = this.activity.focusedSeries;
        // The panel is redrawn only when the series id changes; refocusing the same series does
        // nothing, and a null id matches only another null id.
        if (!k20.a(focused != null ? focused.getSeriesId() : null, series.getSeriesId())) {
            // Stored before the views are filled, so a repeat call for this id is skipped even if
            // a missing view throws below.
            this.activity.focusedSeries = series;
            TextView titleText = this.activity.titleText;
            if (titleText == null) {
                k20.k("tvSeriesTitle");
                // Each view must already be bound; a null one throws through k20.k, named by its
                // view id.
                throw null;
            }
            String name = series.getName();
            if (name == null) {
                name = "Unknown";
            }
            titleText.setText(name);
            TextView ratingText = this.activity.ratingText;
            if (ratingText == null) {
                k20.k("tvSeriesRating");
                throw null;
            }
            String rating = series.getRating();
            // Rating gets a star prefix, so "7.5" shows as "★ 7.5"; a missing rating leaves the
            // field blank.
            ratingText.setText(rating != null ? "\u2605 ".concat(rating) : "");
            TextView genreText = this.activity.genreText;
            if (genreText == null) {
                k20.k("tvSeriesGenre");
                throw null;
            }
            String genre = series.getGenre();
            genreText.setText(genre != null ? genre : "");
            TextView plotText = this.activity.plotText;
            if (plotText == null) {
                k20.k("tvSeriesPlot");
                throw null;
            }
            String plot = series.getPlot();
            if (plot == null) {
                plot = "No description available";
            }
            plotText.setText(plot);
            TextView castText = this.activity.castText;
            if (castText == null) {
                k20.k("tvSeriesCast");
                throw null;
            }
            String cast = series.getCast();
            castText.setText(cast != null ? "Cast: ".concat(cast) : "");
            TextView yearText = this.activity.yearText;
            if (yearText == null) {
                k20.k("tvSeriesYear");
                throw null;
            }
            String releaseDate = series.getReleaseDate();
            yearText.setText(releaseDate != null ? releaseDate : "");
            TextView seasonsText = this.activity.seasonsText;
            if (seasonsText != null) {
                // Seasons text is cleared here and left for the loaded series info to fill.
                seasonsText.setText("");
                ImageView posterImage = this.activity.posterImage;
                if (posterImage != null) {
                    // Placeholder poster is shown until real artwork is loaded.
                    posterImage.setImageResource(com.melbetra.iptv.R.drawable.ic_series);
                    Integer seriesId = series.getSeriesId();
                    // Without a series id there is nothing to look up, so no loading starts.
                    if (seriesId != null) {
                        int intValue = seriesId.intValue();
                        // A loader starts only when DataCache has no info for this id; a cached id
                        // starts nothing.
                        if (DataCache.INSTANCE.getSeriesInfo(intValue) == null) {
                            j30 job = this.activity.activeJob;
                            if (job != null) {
                                // Any earlier loader is cancelled first, so fast focus changes
                                // keep only one running.
                                job.a0(null);
                            }
                            SeriesActivity seriesActivity = this.activity;
                            // Handle is kept so the next focus change can cancel this loader.
                            seriesActivity.activeJob = pl.e0(pl.S(seriesActivity), sl.b, new SeriesPreloadCoroutine(seriesActivity, intValue, null), 2);
                            return;
                        }
                        return;
                    }
                    return;
                }
                k20.k("ivSeriesPoster");
                throw null;
            }
            k20.k("tvSeriesSeasons");
            throw null;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        invoke((Series) obj);
        return zz0.a;
    }
}
