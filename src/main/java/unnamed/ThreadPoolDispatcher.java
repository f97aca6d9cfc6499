package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

public class ThreadPoolDispatcher extends SecureStoreBase {
    public final CoroutineScheduler executor;

    public ThreadPoolDispatcher(int corePoolSize, int maxPoolSize, long idleTime, String name) {
        this.executor = new CoroutineScheduler(corePoolSize, maxPoolSize, idleTime, name);
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        // Every block goes to the pool with the default task context, whatever context is passed
        // in.
        this.executor.dispatch(block, TasksKt.NonBlockingContext, false);
    }

    // ExecutorCoroutineDispatcher's close, which R8 had dropped: closes the pool.
    @Override
    public void close() {
        this.executor.close();
    }
}
