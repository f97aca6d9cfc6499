/*
 * Abstract base with one shared anonymous DEFAULT instance and an empty Marker interface.
 */
package unnamed;

public abstract class Sentinels {
    public static final Sentinels DEFAULT = new Sentinels() {};

    public interface Marker {
    }
}
