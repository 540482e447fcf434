/*
 * Wraps a Runnable so that it runs under a chosen Android thread priority.
 */
package app.thread;

public final class PriorityRunnable implements Runnable {
    public final Runnable runnable;
    private final int priority;

    public PriorityRunnable(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public final void run() {
        // This sets the calling thread's own priority and never restores it, so a reused pool
        // thread keeps it for later tasks.
        android.os.Process.setThreadPriority(priority);
        runnable.run();
    }
}
