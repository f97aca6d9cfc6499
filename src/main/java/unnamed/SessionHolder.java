package unnamed;

/**
 * What LifecycleStateObserver notifies on every lifecycle change. No served library class could be
 * matched to it, so it holds only the member that observer calls.
 */
public interface SessionHolder {
    void a();
}
