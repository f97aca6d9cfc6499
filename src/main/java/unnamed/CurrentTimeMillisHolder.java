/*
 * Exposes the shared current-time function reference as a static field.
 */
package unnamed;

public final class CurrentTimeMillisHolder {
    public static final CurrentTimeMillisFunction currentTimeMillisFunction = CurrentTimeMillisFunction.INSTANCE;
}
