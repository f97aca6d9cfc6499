package unnamed;

/**
 * Kept for older callers; exposes the lifecycle state directly.
 */
@Deprecated
public interface LegacyLifecycleOwner extends BaseLifecycleOwner {
    LifecycleState getLifecycle();
}
