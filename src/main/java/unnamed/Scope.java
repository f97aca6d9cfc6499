package unnamed;

/**
 * TrackSwapTask's last constructor argument, which it doesn't keep (the fragment library's
 * package-private special-effects scope).
 */
public interface Scope {
}
