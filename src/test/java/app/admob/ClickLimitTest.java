/*
 * Tests the per-day banner click limit from start to finish. AdsManager.init creates a
 * ClickLimitStore that loads the counts from ad_limit.json on a background thread.
 * AdmobAdHelper.showCenteredBanner adds a banner only while the unit is under the limit, clicks on
 * a banner raise its count, and saveClicks writes the counts back to the file. startApp has to
 * finish loading before any banner is requested, and tearDown drops the limiter so that the next
 * start reloads from disk.
 */
package app.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdView;
import com.ps.photoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/** Banner clicks are counted per unit and day; a unit clicked 8 times gets no banner. */
@RunWith(RobolectricTestRunner.class)
public class ClickLimitTest {

    private Context context;
    private File limitFile;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        limitFile = new File(context.getFilesDir(), "ad_limit.json");
    }

    @After
    public void tearDown() {
        AdsManager.getInstance().adLimiter = null;
    }

    /** AdsManager.init as the app calls it at start-up; the counts load on a background thread. */
    private void startApp() throws InterruptedException {
        AdsManager.getInstance().init(context);
        ClickLimitStore store = (ClickLimitStore) AdsManager.getInstance().adLimiter;
        // Polls up to 500 times at 10 ms, about 5 s in all. The assert then fails the test if the
        // load never finished, instead of letting it pass silently.
        for (int i = 0; i < 500 && store.record == null; i++) {
            Thread.sleep(10);
        }
        assertTrue("click counts loaded", store.record != null);
    }

    private FrameLayout showBanner() {
        FrameLayout container = new FrameLayout(context);
        AdmobAdHelper.showCenteredBanner(context, container);
        return container;
    }

    private void click(FrameLayout container, int times) {
        AdView banner = (AdView) container.getChildAt(0);
        for (int i = 0; i < times; i++) {
            banner.performClick();
        }
    }

    @Test
    public void eighthClickOfTheDayStopsTheBannerAlsoAfterARestart() throws Exception {
        startApp();
        FrameLayout first = showBanner();
        click(first, 7);
        // Seven clicks leave the unit one below the limit of 8, so a new request still adds a
        // banner.
        assertEquals("7 clicks still allowed", 1, showBanner().getChildCount());

        click(first, 1);
        // The eighth click reaches the limit, so the next request adds no view.
        assertEquals(0, showBanner().getChildCount());

        AdsManager.getInstance().saveClicks();
        // The counts are written on a background thread.
        for (int i = 0; i < 500 && limitFile.length() == 0; i++) {
            Thread.sleep(10);
        }
        // The extra 50 ms gives the writer time to finish after the file first becomes non-empty,
        // so that the restart reads the complete counts.
        Thread.sleep(50);
        // Restarting reads the file again, so a banner that is still blocked afterwards shows that
        // the count survived the restart.
        startApp();
        assertEquals(0, showBanner().getChildCount());
    }

    @Test
    public void countsOfAnotherDayAreDropped() throws Exception {
        // A record stamped 24 hours back, holding 20 clicks on the banner unit, which is far over
        // the limit.
        AdClickRecord yesterday = new AdClickRecord(System.currentTimeMillis() - 24L * 3600 * 1000);
        for (int i = 0; i < 20; i++) {
            yesterday.recordClick(context.getString(R.string.admob_banner));
        }
        try (FileWriter writer = new FileWriter(limitFile)) {
            writer.write(AdClickRecord.toJson(yesterday));
        }

        startApp();

        // Counts from another day are dropped on load, so the unit starts again from zero and gets
        // a banner.
        assertEquals(1, showBanner().getChildCount());
    }
}
