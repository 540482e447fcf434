package app.scheduling;

import androidx.annotation.RestrictTo;

import c2.j_2;
import c2.m_2;

import e.n0_2;

import app.scheduling.b_2;

import java.util.HashMap;
import java.util.Map;

import m2.r_2;

/**
 * Tracks the pending delayed runnables of {@link r_2}s, keyed by their id, so that
 * they can be replaced or cancelled.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DelayedWorkTracker {

    /**
     * Log tag shared by every message this tracker writes.
     */
    public static final String TAG = j_2.f("DelayedWorkTracker");

    // Delegates to the actual scheduler.
    public final b_2 scheduler;
    public final m_2 runnableScheduler;
    public final Map<String, Runnable> runnables;

    public DelayedWorkTracker(
            @n0_2 b_2 scheduler,
            @n0_2 m_2 runnableScheduler) {
        this.scheduler = scheduler;
        this.runnableScheduler = runnableScheduler;
        this.runnables = new HashMap<>();
    }

    /**
     * Hands the {@link r_2} to the scheduler once the time given by {@link r_2#a()} is
     * reached, replacing any pending runnable for the same id.
     *
     * @param workSpec The {@link r_2} to schedule
     */
    public void schedule(@n0_2 final r_2 workSpec) {
        // Cancelling the earlier runnable first keeps at most one pending runnable per id, so
        // scheduling an id again replaces it rather than running it twice.
        Runnable runnable = runnables.remove(workSpec.a);
        if (runnable != null) {
            runnableScheduler.b(runnable);
        }
        Runnable newRunnable = new Runnable() {
            @Override
            public void run() {
                j_2.c().a(TAG, String.format("Scheduling work %s", workSpec.a));
                scheduler.c(workSpec);
            }
        };
        // Stored before posting so that cancel can find and remove it.
        runnables.put(workSpec.a, newRunnable);
        long now = System.currentTimeMillis();
        // Example: if a() is now + 5000, the delay is 5000 ms. The delay is zero or negative once
        // that time has passed, and it is passed on as is.
        long delay = workSpec.a() - now;
        runnableScheduler.a(delay, newRunnable);
    }

    /**
     * Stop tracking a particular {@link r_2}.
     *
     * @param workSpecId The id of the {@link r_2}.
     */
    public void cancel(@n0_2 String workSpecId) {
        // An unknown or already removed id does nothing.
        Runnable runnable = runnables.remove(workSpecId);
        if (runnable != null) {
            runnableScheduler.b(runnable);
        }
    }
}
