/*
 * Long Gservices configuration value: the constructor passes the key string and its Long default
 * straight to the GservicesValue base class.
 */
package app.config;

import com.google.android.gms.common.config.GservicesValue;
import com.google.android.gms.common.internal.Preconditions;

public final class LongConfigValue extends GservicesValue {
    public LongConfigValue(String str, Long l) {
        super(str, l);
    }

    @Override
    public final Object a(String str) {
        Preconditions.checkNotNull(null);
        Long l = (Long) this.b;
        throw null;
    }
}
