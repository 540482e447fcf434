/*
 * Tracks whether the user has rated by storing a timestamp under rate_time; after saveRateTime
 * stores the current time, hasRated is true and shouldShowRateDialog returns false.
 */
package com.github.talrolor;

import android.app.Activity;
import android.content.Context;

import app.utils.PrefsUtils;
import androidx.annotation.NonNull;

public final class RateManager {

    public static final String TAG = "RateManager";

    public static final String KEY_RATE_TIME = "rate_time";

    public static boolean shouldShowRateDialog(Context context) {
        if (context == null) {
            return false;
        }
        if (hasRated(context)) {
            return false;
        }
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        }
        return true;
    }

    public static long getRateTime(@NonNull Context context) {
        // The 0L default makes an unset key read as not rated; the cast expects a Long.
        return (Long) PrefsUtils.getValue(context, KEY_RATE_TIME, 0L);
    }

    public static boolean hasRated(Context context) {
        return getRateTime(context) > 0;
    }

    public static void saveRateTime(Context context) {
        PrefsUtils.putValue(context, KEY_RATE_TIME, System.currentTimeMillis());
    }
}
