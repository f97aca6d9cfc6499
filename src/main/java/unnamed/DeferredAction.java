package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okhttp3.internal.concurrent.Task;

/**
 * Invokes the pending action on each runOnce call and always returns -1 afterwards.
 */
public final class DeferredAction extends Task {
    public final Function0<Unit> action;

    public DeferredAction(String name, Function0<Unit> pendingAction) {
        super(name, true);
        this.action = pendingAction;
    }

    @Override
    public final long runOnce() {
        this.action.invoke();
        return -1L;
    }
}
