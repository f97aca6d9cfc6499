/*
 * Kotlin one-argument function that stores a numeric argument into the activity's
 * lastSelectedPosition field and returns Unit. A non-Number argument throws ClassCastException,
 * and a Long is narrowed by intValue.
 */
package unnamed;

import com.melbetra.iptv.ui.series.SeriesActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CategoryPositionSetter extends Lambda implements Function1 {
    public final SeriesActivity activity;

    public CategoryPositionSetter(SeriesActivity seriesActivity) {
        super(1);
        this.activity = seriesActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int intValue = ((Number) obj).intValue();
        this.activity.lastSelectedPosition = intValue;
        return Unit.INSTANCE;
    }
}
