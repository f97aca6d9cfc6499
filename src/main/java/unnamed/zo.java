package unnamed;

import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.EventLoopImplBase;

public abstract class zo extends EventLoop {

    public abstract Thread x0();

    public void y0(long timeMillis, EventLoopImplBase.DelayedTask task) {
        // Delegates the delayed task to the default executor with its time and task unchanged.
        DefaultExecutor.INSTANCE.schedule(timeMillis, task);
    }

}
