package unnamed;

import android.content.Context;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;
import com.melbetra.iptv.R;

public final class ElevationOverlayProvider {
    /**
     * Math.round of 5.1 gives 5.
     */
    public static final int ROUNDED_DENSITY_FACTOR = (int) Math.round(5.1000000000000005);
    public final boolean elevationOverlayEnabled;
    public final int overlayColor;
    public final int accentColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayProvider(Context context) {
        // Each attribute falls back to false or 0 when the theme does not define it.
        this.elevationOverlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        // Display scale factor, for example 2.0 on a screen with twice the baseline density.
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
