/*
 * A coroutine dispatcher that sends every block to the shared DefaultScheduler, tagged as possibly
 * blocking work, and is used through its single INSTANCE.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;
import kotlinx.coroutines.scheduling.DefaultScheduler;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

public final class MainDispatcher extends CoroutineDispatcher {
    public static final MainDispatcher INSTANCE = new MainDispatcher();

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        DefaultScheduler scheduler = DefaultScheduler.INSTANCE;
        // BlockingContext marks the task as possibly blocking, so the scheduler may start extra
        // threads beyond the CPU count to run it. The false argument means the task is not a tail
        // dispatch.
        TaskContext taskKind = TasksKt.BlockingContext;
        // dispatchWithContext is kotlinx-internal; Java reaches it by its JVM name.
        scheduler.dispatchWithContext$kotlinx_coroutines_core(block, taskKind, false);
    }

    @Override
    public final CoroutineDispatcher limitedParallelism(int i) {
        // Values below 1 are rejected with an exception here.
        LimitedDispatcherKt.checkParallelism(i);
        // A limit at or above the pool's maximum size narrows nothing, so this dispatcher returns
        // itself; smaller limits get a limited view from the superclass.
        if (i >= TasksKt.MAX_POOL_SIZE) {
            return this;
        }
        return super.limitedParallelism(i);
    }
}
