/*
 * Checks that PageAds.onPage on the result page shows an interstitial only when one is loaded, and
 * that a second show right afterwards is refused by the pacing. The ad lambda counts a show and
 * dismisses at once, so shown counts presentations and onDismiss runs synchronously. tearDown
 * clears the loaded ad and the manager's policy so that singleton state does not carry into other
 * tests.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import app.ads.InterstitialManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Interstitials are paced by InterstitialPolicy (15 s apart). */
@RunWith(RobolectricTestRunner.class)
public class PageAdsTest {

    private int shown;
    private int dismissed;

    /** A loaded interstitial, as only a test can have one: the ads service is a stand-in. */
    private final Interstitial ad = (activity, onDismiss) -> {
        shown++;
        onDismiss.invoke();
    };

    @After
    public void tearDown() {
        Ads.manager.setInterstitial(null);
        InterstitialManager.getInstance().policy = null;
    }

    @Test
    public void resultPageShowsALoadedInterstitialThenWaitsOutTheInterval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialManager.getInstance().policy = null;

        PageAds.onPage(activity, "result_page");
        // Nothing has been set with setInterstitial yet, so the call must show nothing.
        assertEquals("no ad loaded, none shown", 0, shown);

        Ads.manager.setInterstitial(ad);
        PageAds.onPage(activity, "result_page");
        assertEquals(1, shown);

        Ads.manager.setInterstitial(ad);
        // The refused show returns false and does not call the dismiss callback, which the asserts
        // below rely on.
        boolean again = Ads.manager.showInterstitial(activity, () -> dismissed++, false);
        assertEquals("within 15 s of the last one", 1, shown);
        assertFalse(again);
        assertEquals(0, dismissed);
    }
}
