/*
 * Dispatches each message by its what code. Code 1 runs the StateTask in obj against the stored
 * zabi manager, code 2 rethrows the RuntimeException in obj on this looper's thread, and any other
 * code only logs a warning.
 */
package app.connection;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.internal.zabi;
import com.google.android.gms.internal.base.zaq;

/**
 * Handles state messages posted to the given looper.
 *
 */
public final class StateHandler extends zaq {

    public final zabi manager;

    public StateHandler(zabi manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 1:
                ((StateTask) msg.obj).execute(this.manager);
                return;
            case 2:
                // Code 2 requires msg.obj to be a RuntimeException; any other object makes this
                // cast throw ClassCastException instead.
                throw (RuntimeException) msg.obj;
            default:
                StringBuilder sb = new StringBuilder(31);
                sb.append("Unknown message id: ");
                sb.append(what);
                Log.w("GACStateManager", sb.toString());
                return;
        }
    }
}
