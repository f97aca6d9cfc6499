/*
 * Generic one-argument function type that maps a P1 value to an R result.
 */
package unnamed;

public interface Transform<P1, R> {
    R invoke(P1 param1);
}
