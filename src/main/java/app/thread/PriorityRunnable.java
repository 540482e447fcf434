package app.thread;

public final class PriorityRunnable implements Runnable {
    public final Runnable runnable;

    public PriorityRunnable(Runnable runnable, int priority) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // Always runs at the default thread priority; the constructor's priority is not used.
        android.os.Process.setThreadPriority(0);
        // The priority set above stays on this thread after run returns.
        runnable.run();
    }
}
