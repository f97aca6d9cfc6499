/*
 * Mutable holder for two int coordinates, both starting at zero.
 */
package unnamed;

public final class PointPair {
    public int x;
    public int y;
}
