package admob;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's analytics events (the names of app.admob.EventNames) to Firebase Analytics.
 */
public final class EventLogger {

    private EventLogger() {}

    public static void logEvent(Context context, String eventName) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
    }
}
