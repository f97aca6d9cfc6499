/*
 * Subclasses supply only delegate(). cancel stays overridable, while get, isCancelled and isDone
 * are final and pass straight through, so timeouts, interruption and ExecutionException reach the
 * caller unchanged from the delegate. The unchecked cast to V is needed because delegate() may
 * return a future of any subtype of V.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.google.common.collect.ForwardingObject;

/**
 * Forwards every Future call to a delegate, the future that delegate() returns.
 */
public
abstract class FutureWrapper<V> extends ForwardingObject implements Future<V> {
    /**
     * Called again on every forwarded method, so if it returns a different future later, that
     * future answers from then on.
     */
    @Override
    protected abstract Future<? extends V> delegate();

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate().cancel(mayInterruptIfRunning);
    }

    @Override
    public final V get() throws InterruptedException, ExecutionException {
        return (V) delegate().get();
    }

    @Override
    public final boolean isCancelled() {
        return delegate().isCancelled();
    }

    @Override
    public final boolean isDone() {
        return delegate().isDone();
    }

    @Override
    public final V get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return (V) delegate().get(timeout, unit);
    }
}
