package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Forwards every Future call to a delegate. Each method casts this to
 * ListenableFutureWrapper.Simple, so any other subclass throws ClassCastException on first use.
 */
public
abstract class FutureWrapper<V> extends ForwardingBase implements Future<V> {
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return ((ListenableFutureWrapper.Simple) this).delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public final V get() throws InterruptedException, ExecutionException {
        return (V) ((ListenableFutureWrapper.Simple) this).delegate.get();
    }

    @Override
    public final boolean isCancelled() {
        return ((ListenableFutureWrapper.Simple) this).delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return ((ListenableFutureWrapper.Simple) this).delegate.isDone();
    }

    @Override
    public final V get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return (V) ((ListenableFutureWrapper.Simple) this).delegate.get(timeout, unit);
    }
}
