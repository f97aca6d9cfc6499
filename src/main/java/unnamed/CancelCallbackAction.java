/*
 * Kotlin one-argument lambda that, when invoked, removes the stored callback from the owner's
 * handler queue and returns Unit; the argument passed in is ignored.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final
class CancelCallbackAction extends Lambda implements Transform {
    public final MainHandlerWrapper owner;
    public final Runnable callback;

    public CancelCallbackAction(MainHandlerWrapper mainHandlerWrapper, Runnable runnable) {
        super(1);
        this.owner = mainHandlerWrapper;
        this.callback = runnable;
    }

    @Override
    public final Object invoke(Object obj) {
        (owner.handler).removeCallbacks(callback);
        return Unit.INSTANCE;
    }
}
