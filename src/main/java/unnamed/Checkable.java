/*
 * Interface whose single method reports a checked state as a boolean.
 */
package unnamed;

public interface Checkable<R> {
    boolean isChecked();
}
