/*
 * String Gservices configuration value: the constructor passes the key string and its String
 * default straight to the GservicesValue base class.
 */
package app.config;

import com.google.android.gms.common.config.GservicesValue;
import com.google.android.gms.common.internal.Preconditions;

public final class StringConfigValue extends GservicesValue {
    public StringConfigValue(String str, String str2) {
        super(str, str2);
    }

    @Override
    public final Object a(String str) {
        Preconditions.checkNotNull(null);
        String str2 = (String) this.b;
        throw null;
    }
}
