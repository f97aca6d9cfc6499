/*
 * Replacement span whose width comes from a metadata table, scaled to the current font. getSize
 * measures the paint, derives a scale from a table value, and reports a scaled width while leaving
 * the line metrics of the font unchanged.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public abstract class MetadataSpan extends ReplacementSpan {
    /**
     * Reused on each getSize call as scratch space for the paint's metrics.
     */
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    /**
     * Scale from the last getSize call; starts at 1.
     */
    public float scale = 1.0f;
    public final SpanMetadata metadata;

    public MetadataSpan(SpanMetadata spanMetadata) {
        if (spanMetadata == null) {
            throw new NullPointerException("metadata cannot be null");
        }
        this.metadata = spanMetadata;
    }

    @Override // android.text.style.ReplacementSpan
    public final int getSize(Paint paint, @SuppressLint({"UnknownNullness"}) CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Paint.FontMetricsInt fontMetricsInt2 = this.fontMetrics;
        paint.getFontMetricsInt(fontMetricsInt2);
        // The font's total height: an ascent of -40 and a descent of 10 give 50.
        float fontHeight = Math.abs(fontMetricsInt2.descent - fontMetricsInt2.ascent) * 1.0f;
        SpanMetadata spanMetadata = this.metadata;
        MetadataTable table = spanMetadata.getTable();
        int heightEntry = table.getVtableEntry(14);
        short zero = 0;
        // A stored value of 100 at slot 14 with that height gives a scale of 0.5; an absent slot
        // reads as 0.
        this.scale = fontHeight / (heightEntry != 0 ? table.buffer.getShort(heightEntry + table.position) : (short) 0);
        MetadataTable table2 = spanMetadata.getTable();
        int vtableEntry = table2.getVtableEntry(14);
        if (vtableEntry != 0) {
            table2.buffer.getShort(vtableEntry + table2.position);
        }
        MetadataTable table3 = spanMetadata.getTable();
        int vtableEntry2 = table3.getVtableEntry(12);
        // The slot 12 value times the scale, truncated to a short: 80 times 0.5 returns 40.
        short s = (short) ((int) ((vtableEntry2 != 0 ? table3.buffer.getShort(vtableEntry2 + table3.position) : zero) * this.scale));
        // Copying the paint's metrics keeps the line as tall as plain text in this font.
        if (fontMetricsInt != null) {
            fontMetricsInt.ascent = fontMetricsInt2.ascent;
            fontMetricsInt.descent = fontMetricsInt2.descent;
            fontMetricsInt.top = fontMetricsInt2.top;
            fontMetricsInt.bottom = fontMetricsInt2.bottom;
        }
        return s;
    }
}
