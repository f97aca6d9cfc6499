/*
 * Thread factory whose threads apply a chosen OS priority to themselves before running their task.
 * The name and priority are mutable fields read at each newThread call, so they must be set before
 * threads are made.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
    public String threadName;
    public int threadPriority;

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return new PriorityThread(runnable, this.threadName, this.threadPriority);
    }

    public static final class PriorityThread extends Thread {
        public final int priority;

        public PriorityThread(Runnable runnable, String name, int priority) {
            super(runnable, name);
            this.priority = priority;
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public final void run() {
            // With one argument this changes the calling thread's priority, so it has to run here
            // on the new thread itself.
            android.os.Process.setThreadPriority(this.priority);
            super.run();
        }
    }
}
