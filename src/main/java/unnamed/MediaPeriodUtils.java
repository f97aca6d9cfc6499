package unnamed;

import androidx.media3.exoplayer.source.MediaPeriod;

import java.util.Collections;
import java.util.List;

/**
 * Always returns an empty list, whatever period and list are passed.
 */
public final class MediaPeriodUtils {
    /**
     * Both arguments are unused, so null is accepted for either.
     */
    public static List filterStreamKeys(MediaPeriod period, List original) {
        return Collections.emptyList();
    }
}
