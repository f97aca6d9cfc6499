package unnamed;

/**
 * Dispatcher that sends every block to the shared default scheduler's worker pool, using the
 * configured task kind and no tail dispatch.
 */
public final class MainDispatcher extends CoroutineDispatcher {
    public static final MainDispatcher INSTANCE = new MainDispatcher();

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        SchedulerDispatcher scheduler = SchedulerHolder.defaultScheduler;
        TaskKind taskKind = SchedulerSettings.dispatchTaskKind;
        scheduler.workerPool.dispatch(block, taskKind, false);
    }

    @Override
    public final CoroutineDispatcher limitedParallelism(int i) {
        KotlinHelpers.checkParallelism(i);
        if (i >= SchedulerSettings.parallelismLimit) {
            return this;
        }
        return super.limitedParallelism(i);
    }
}
