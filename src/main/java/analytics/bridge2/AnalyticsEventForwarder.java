/*
 * Forwards measurement events to zze.a(connector) through onMessageTriggered with code 2, but only
 * when the event name is in connector.a. The forwarded bundle holds just the name under "events",
 * replaced by zzhc.zza's result when that is non-null.
 */
package analytics.bridge2;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzhc;
import com.google.firebase.analytics.connector.internal.zzc;
import com.google.firebase.analytics.connector.internal.zze;

public final class AnalyticsEventForwarder implements AppMeasurementSdk.OnEventListener {
    public final zze connector;

    public AnalyticsEventForwarder(zze connector) {
        this.connector = connector;
    }

    @Override
    public final void onEvent(String str, String name, Bundle bundle, long j) {
        // Names not in the set are dropped. Even for matches, the origin str, the original bundle
        // and the timestamp j are never passed on.
        if (!connector.a.contains(name)) {
            return;
        }

        Bundle bundle2 = new Bundle();
        int i = zzc.zza;
        String mapped = zzhc.zza(name);
        bundle2.putString("events", mapped != null ? mapped : name);
        Bundle params = bundle2;
        zze.a(connector).onMessageTriggered(2, params);
    }
}
