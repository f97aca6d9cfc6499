package unnamed;

public final class CornerSpec extends PathShape {
    public final float cornerRadius = -1.0f;

    @Override // unnamed.PathShape
    public final void buildPath(float interpolation, float radius, PathBuilder pathBuilder) {
        // Starts the path at the arc's leftmost point, scaled by the interpolation.
        pathBuilder.reset(radius * interpolation, 180.0f, 90.0f);
        // The arc covers the top-left quarter, from 180 degrees sweeping 90; at interpolation 0 it
        // collapses to a point.
        float diameter = radius * 2.0f * interpolation;
        pathBuilder.addArc(0.0f, 0.0f, diameter, diameter, 180.0f, 90.0f);
    }
}
