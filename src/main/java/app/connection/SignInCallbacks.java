/*
 * Routes sign-in outcomes back into an a_2 client while holding the lock that a_2.j returns.
 * Failures and successes both record a result through a_2.l and then call a_2.p, while a
 * suspension branches on a_2.q. The zay constructor argument is ignored.
 */
package app.connection;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zabz;
import com.google.android.gms.common.api.internal.zay;

public final class SignInCallbacks implements zabz {

    public final com.google.android.gms.common.api.internal.a_2 client;

    public SignInCallbacks(com.google.android.gms.common.api.internal.a_2 client, zay notused) {
        this.client = client;
    }

    @Override
    public final void zaa(@annotation.NonNull ConnectionResult result) {
        // The finally block releases the lock even if l or p throws, so an exception here cannot
        // leave the client locked.
        com.google.android.gms.common.api.internal.a_2.j(client).lock();
        try {
            com.google.android.gms.common.api.internal.a_2.l(client, result);
            com.google.android.gms.common.api.internal.a_2.p(client);
        } finally {
            com.google.android.gms.common.api.internal.a_2.j(client).unlock();
        }
    }

    @Override
    public final void zab(@annotation.Nullable Bundle connectionHint) {
        com.google.android.gms.common.api.internal.a_2.j(client).lock();
        try {
            // The connection hint is ignored. Success is stored as ConnectionResult.RESULT_SUCCESS
            // and then goes through the same a_2.p step as a failure.
            com.google.android.gms.common.api.internal.a_2.l(client, ConnectionResult.RESULT_SUCCESS);
            com.google.android.gms.common.api.internal.a_2.p(client);
        } finally {
            com.google.android.gms.common.api.internal.a_2.j(client).unlock();
        }
    }

    @Override
    public final void zac(int cause, boolean retry) {
        com.google.android.gms.common.api.internal.a_2.j(client).lock();
        try {
            // When a_2.q reports true, a_2.m gets false and both cause and retry go to a_2.n.
            // Otherwise a_2.m gets true and only the cause reaches onConnectionSuspended on
            // a_2.h's result, so retry is dropped in that branch.
            if (com.google.android.gms.common.api.internal.a_2.q(client)) {
                com.google.android.gms.common.api.internal.a_2.m(client, false);
                com.google.android.gms.common.api.internal.a_2.n(client, cause, retry);
            } else {
                com.google.android.gms.common.api.internal.a_2.m(client, true);
                com.google.android.gms.common.api.internal.a_2.h(client).onConnectionSuspended(cause);
            }
        } finally {
            com.google.android.gms.common.api.internal.a_2.j(client).unlock();
        }
    }
}
