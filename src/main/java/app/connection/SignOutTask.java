/*
 * When run, disconnects the client obtained through zabq.o on the listener's manager, passing a
 * reason built from that client's class name.
 */
package app.connection;

import com.google.android.gms.common.api.internal.zabq;

public final class SignOutTask implements Runnable {
    public final SignOutListener host;

    public SignOutTask(SignOutListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        zabq.o(host.manager).disconnect(zabq.o(host.manager).getClass().getName().concat(" disconnecting because it was signed out."));
    }
}
