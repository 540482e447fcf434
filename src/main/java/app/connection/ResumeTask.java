/*
 * Holds a manager so that a posted run forwards it to the static zabq.r call and does nothing
 * else.
 */
package app.connection;

import com.google.android.gms.common.api.internal.zabq;

public final class ResumeTask implements Runnable {
    public final zabq manager;

    public ResumeTask(zabq manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        zabq.r(this.manager);
    }
}
