package unnamed;

/**
 * Invokes the pending action on each runOnce call and always returns -1 afterwards.
 */
public final class DeferredAction extends AbstractTask {
    public final Invokable<UnitValue> action;

    public DeferredAction(String name, ActionHost.PendingAction pendingAction) {
        super(name, true);
        this.action = pendingAction;
    }

    @Override
    public final long runOnce() {
        this.action.invoke();
        return -1L;
    }
}
