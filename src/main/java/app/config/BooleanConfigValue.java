/*
 * Boolean Gservices configuration value: the constructor passes the key string and its Boolean
 * default straight to the GservicesValue base class.
 */
package app.config;

import com.google.android.gms.common.config.GservicesValue;
import com.google.android.gms.common.internal.Preconditions;

public final class BooleanConfigValue extends GservicesValue {
    public BooleanConfigValue(String str, Boolean bool) {
        super(str, bool);
    }

    @Override
    public final Object a(String str) {
        Preconditions.checkNotNull(null);
        Boolean bool = (Boolean) this.b;
        throw null;
    }
}
