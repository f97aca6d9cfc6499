package unnamed;

import com.melbetra.iptv.ui.series.SeriesActivity;

public final class EpisodeIndexSetter extends p40 implements fv {
    public final SeriesActivity activity;

    public EpisodeIndexSetter(SeriesActivity seriesActivity) {
        super(1);
        this.activity = seriesActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int intValue = ((Number) obj).intValue();
        // Stores the index without a range check, so callers must pass a valid index.
        this.activity.selectedCategoryIndex = intValue;
        return zz0.a;
    }
}
