/*
 * Thin wrappers around PrecomputedText.Params.Builder: one creates a builder for a paint, the
 * other builds params and discards the result.
 */
package unnamed;

import android.text.PrecomputedText;
import android.text.TextPaint;

public final
class PrecomputedTextHelper {

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }
}
