package unnamed;

public class ThreadPoolDispatcher extends SecureStoreBase {
    public final Cache executor;

    public ThreadPoolDispatcher(int corePoolSize, int maxPoolSize, long idleTime, String name) {
        this.executor = new Cache(corePoolSize, maxPoolSize, idleTime, name);
    }

    @Override
    public final void dispatch(DispatchContext context, Runnable block) {
        // Every block goes to the pool with the default task context, whatever context is passed
        // in.
        this.executor.dispatch(block, TaskContexts.defaultContext, false);
    }
}
