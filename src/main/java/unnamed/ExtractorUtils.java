/*
 * Returns the given media3 Extractor unchanged, without wrapping it.
 */
package unnamed;

import androidx.media3.extractor.Extractor;

public final class ExtractorUtils {
    public static Extractor identity(Extractor extractor) {
        return extractor;
    }
}
