/*
 * Integer Gservices configuration value: the constructor passes the key string and its Integer
 * default straight to the GservicesValue base class.
 */
package app.config;

import com.google.android.gms.common.config.GservicesValue;
import com.google.android.gms.common.internal.Preconditions;

public final class IntegerConfigValue extends GservicesValue {
    public IntegerConfigValue(String str, Integer num) {
        super(str, num);
    }

    @Override
    public final Object a(String str) {
        Preconditions.checkNotNull(null);
        Integer num = (Integer) this.b;
        throw null;
    }
}
