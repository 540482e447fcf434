/*
 * Replays a host's recorded lifecycle stage to one callback: each run reads the stage from zzd.q0
 * and calls onCreate through onDestroy in order, stopping after the highest stage reached.
 */
package app.connection;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.zzd;

public final class LifecycleDispatchTask implements Runnable {

    public final zzd host;
    public final LifecycleCallback callback;
    public final String key;

    public LifecycleDispatchTask(zzd host, LifecycleCallback callback, String key) {
        this.host = host;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        // The stage is read again before each step; stage 3, for example, yields onCreate, onStart
        // and onResume only. onCreate receives the Bundle under key from zzd.r0's result, or null
        // when that result is null.
        if (zzd.q0(this.host) > 0) {
            callback.onCreate(zzd.r0(this.host) != null ? zzd.r0(this.host).getBundle(key) : null);
        }
        if (zzd.q0(this.host) >= 2) {
            callback.onStart();
        }
        if (zzd.q0(this.host) >= 3) {
            callback.onResume();
        }
        if (zzd.q0(this.host) >= 4) {
            callback.onStop();
        }
        if (zzd.q0(this.host) >= 5) {
            callback.onDestroy();
        }
    }
}
