package unnamed;

import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.EventLoopImplBase;

public abstract class EventLoopImplPlatform extends EventLoop {

    public abstract Thread getThread();

    /**
     * Hands the delayed task to DefaultExecutor, which then runs it at its time instead of this
     * loop.
     */
    public void reschedule(long timeMillis, EventLoopImplBase.DelayedTask task) {
        // Delegates the delayed task to the default executor with its time and task unchanged.
        DefaultExecutor.INSTANCE.schedule(timeMillis, task);
    }

}
