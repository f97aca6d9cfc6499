package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class RoundRectDrawable extends Drawable {
    /**
     * About 0.7071; (1 - COS_45) is about 0.2929, the share of a corner radius added as padding.
     */
    public static final double COS_45 = Math.cos(Math.toRadians(45.0d));

    /**
     * With corner padding: shadow 4, radius 10 gives 4 + 0.2929 * 10 ≈ 6.93. Without it, just the
     * shadow size.
     */
    public static float verticalPadding(float shadowSize, float cornerRadius, boolean addCornerPadding) {
        if (addCornerPadding) {
            return (float) (((1.0d - COS_45) * cornerRadius) + shadowSize);
        }
        return shadowSize;
    }

    /**
     * Horizontal padding scales the shadow by 1.5: shadow 4, radius 10 gives 6 + 2.93 ≈ 8.93, or 6
     * without corner padding.
     */
    public static float horizontalPadding(float shadowSize, float cornerRadius, boolean addCornerPadding) {
        if (addCornerPadding) {
            return (float) ((shadowSize * 1.5f) + ((1.0d - COS_45) * cornerRadius));
        }
        return shadowSize * 1.5f;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
