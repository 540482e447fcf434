package admob;

import static org.junit.Assert.assertEquals;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    @Test
    public void eventsReachAnalytics() {
        EventLogger.logEvent(RuntimeEnvironment.getApplication(), "app_open");

        assertEquals("event: app_open",
                ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).get(0).msg);
    }
}
