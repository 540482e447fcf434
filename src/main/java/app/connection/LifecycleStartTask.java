/*
 * Does the same stage replay as the zzd-based dispatch task, but reads the stage from zzb.a and
 * the bundle source from zzb.b; run holds all of the logic.
 */
package app.connection;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.zzb;

/**
 * Replays the host's current lifecycle state to a newly added callback.
 *
 */
public final class LifecycleStartTask implements Runnable {
    public final zzb host;
    public final LifecycleCallback callback;
    public final String key;

    public LifecycleStartTask(zzb host, LifecycleCallback callback, String key) {
        this.host = host;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        // Stages count from 1 to 5, and each threshold adds one callback: a host at stage 4 gets
        // onCreate, onStart, onResume and onStop, while a stage of 0 or below triggers nothing.
        if (zzb.a(this.host) > 0) {
            // When zzb.b returns null, onCreate receives null instead of a bundle.
            callback.onCreate(zzb.b(this.host) != null ? zzb.b(this.host).getBundle(this.key) : null);
        }
        if (zzb.a(this.host) >= 2) {
            callback.onStart();
        }
        if (zzb.a(this.host) >= 3) {
            callback.onResume();
        }
        if (zzb.a(this.host) >= 4) {
            callback.onStop();
        }
        if (zzb.a(this.host) >= 5) {
            callback.onDestroy();
        }
    }
}
