/*
 * Corner treatment that draws a quarter-circle arc whose radius is the radius times the
 * interpolation.
 */
package unnamed;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class CornerSpec extends CornerTreatment {
    public final float cornerRadius = -1.0f;

    @Override // com.google.android.material.shape.CornerTreatment
    public final void getCornerPath(ShapePath pathBuilder, float angle, float interpolation, float radius) {
        // The path starts at (0, r·t) and sweeps 90° from 180°. For example, radius 8 and
        // interpolation 0.5 give a start of (0, 4) and an 8×8 arc box.
        pathBuilder.reset(0.0f, radius * interpolation, 180.0f, 90.0f);
        float diameter = radius * 2.0f * interpolation;
        pathBuilder.addArc(0.0f, 0.0f, diameter, diameter, 180.0f, 90.0f);
    }
}
