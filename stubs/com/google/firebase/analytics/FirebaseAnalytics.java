// Stand-in for Firebase Analytics (not served): events are written to the log (tag
// "FirebaseAnalytics") instead of being sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    public static final String TAG = "FirebaseAnalytics";

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {}

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event: " + name + (params == null ? "" : " " + params));
    }
}
