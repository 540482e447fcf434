/*
 * Float Gservices configuration value: the constructor passes the key string and its Float default
 * straight to the GservicesValue base class.
 */
package app.config;

import com.google.android.gms.common.config.GservicesValue;
import com.google.android.gms.common.internal.Preconditions;

public final class FloatConfigValue extends GservicesValue {
    public FloatConfigValue(String str, Float f) {
        super(str, f);
    }

    @Override
    public final Object a(String str) {
        Preconditions.checkNotNull(null);
        Float f = (Float) this.b;
        throw null;
    }
}
