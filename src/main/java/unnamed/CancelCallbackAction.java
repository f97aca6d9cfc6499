package unnamed;

import kotlin.Unit;

public final
class CancelCallbackAction extends LambdaBase implements Transform {
    public final MainHandlerWrapper owner;
    public final Runnable callback;

    public CancelCallbackAction(MainHandlerWrapper mainHandlerWrapper, Runnable runnable) {
        super(1);
        this.owner = mainHandlerWrapper;
        this.callback = runnable;
    }

    /**
     * The throwable is ignored. Any invocation removes the pending callback from the owner's
     * handler and returns Unit.
     */
    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        (owner.handler).removeCallbacks(callback);
        return Unit.INSTANCE;
    }
}
