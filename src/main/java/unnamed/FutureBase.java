/*
 * Abstract Guava AbstractFuture subclass whose nested TrustedFuture marks the core Future and
 * listener methods final. Each of those methods delegates unchanged to AbstractFuture.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.google.common.util.concurrent.AbstractFuture;

public abstract class FutureBase<V> extends AbstractFuture<V> {
    /**
     * Subclasses can still complete the future through AbstractFuture's protected methods, but
     * they cannot override get, cancel, isDone, isCancelled or addListener.
     */
    public static abstract class TrustedFuture<V> extends FutureBase<V> {
        @Override 
        public final boolean isCancelled() {
            return super.isCancelled();
        }

        @Override 
        public final void addListener(Runnable runnable, Executor executor) {
            super.addListener(runnable, executor);
        }

        @Override
        public final boolean cancel(boolean mayInterrupt) {
            return super.cancel(mayInterrupt);
        }

        @Override
        public final V get() throws InterruptedException, ExecutionException {
            return super.get();
        }

        @Override
        public final boolean isDone() {
            return super.isDone();
        }

        @Override
        public final V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return super.get(timeout, unit);
        }
    }
}
