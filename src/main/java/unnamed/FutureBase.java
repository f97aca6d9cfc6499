package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class FutureBase<V> extends rw<V> {
    /**
     * Each override only forwards to the superclass and is final, so subclasses cannot change
     * future behaviour.
     */
    public static abstract class FutureWrapper<V> extends FutureBase<V> implements w.h<V> {
        @Override 
        public final boolean isCancelled() {
            // Cancelled means the stored result is a cancellation marker, not a value or failure.
            return d_3 instanceof w.b;
        }

        @Override 
        public final void b(Runnable runnable, Executor executor) {
            super.b(runnable, executor);
        }

        @Override
        public final boolean cancel(boolean mayInterrupt) {
            return super.cancel(mayInterrupt);
        }

        @Override
        public final V get() throws InterruptedException {
            return super.get();
        }

        @Override
        public final boolean isDone() {
            return super.isDone();
        }

        @Override
        public final V get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
            return super.get(timeout, unit);
        }
    }
}
