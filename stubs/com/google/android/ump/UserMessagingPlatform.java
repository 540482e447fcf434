// Stand-in for Google's User Messaging Platform (consent SDK, not served). No form is ever needed:
// the form step always ends as UMP ends it when no form is required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static final StandInConsentInformation INFORMATION = new StandInConsentInformation();

    private UserMessagingPlatform() {}

    /** The same instance on every call. */
    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    /** Calls onConsentFormDismissed(null) once, posted to the main looper. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
