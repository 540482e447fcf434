/*
 * Bundles a manager and an integer cause so that a later run, for example when posted as a
 * Runnable, passes both to the static zabq.s call.
 */
package app.connection;

import com.google.android.gms.common.api.internal.zabq;

public final class ConnectionSuspendTask implements Runnable {
    public final int cause;
    public final zabq manager;

    public ConnectionSuspendTask(zabq manager, int cause) {
        this.manager = manager;
        this.cause = cause;
    }

    @Override
    public final void run() {
        zabq.s(this.manager, this.cause);
    }
}
