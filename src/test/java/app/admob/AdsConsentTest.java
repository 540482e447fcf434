/*
 * Drives AdsManager.checkConsentAndInit against a controllable consent object obtained from
 * UserMessagingPlatform, then lets AdmobAdHelper place a banner in a new FrameLayout. The callback
 * counts completed initializations and requests the banner, so initCompleted and the container's
 * children show both outcomes. tearDown restores consent to allowed, clears the update error and
 * sets adsAllowed back to true on the AdsManager singleton that all the tests share.
 */
package app.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.FormError;
import com.google.android.ump.StandInConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Consent decides whether the ads SDK is initialized and whether a banner is requested. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {

    private Activity activity;
    private StandInConsentInformation consent;
    private int initCompleted;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast gives access to setCanRequestAds and setUpdateError, which each test uses to
        // choose the consent outcome.
        consent = (StandInConsentInformation) UserMessagingPlatform.getConsentInformation(activity);
    }

    @After
    public void tearDown() {
        consent.setCanRequestAds(true);
        consent.setUpdateError(null);
        AdsManager.getInstance().adsAllowed = true;
    }

    private FrameLayout consentThenBanner() {
        FrameLayout container = new FrameLayout(activity);
        AdsManager.getInstance().checkConsentAndInit(activity, status -> {
            initCompleted++;
            AdmobAdHelper.showCenteredBanner(activity, container);
        });
        // The consent result arrives through the main looper, so idling it runs the callback
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    @Test
    public void consentGivenInitializesAdsAndShowsTheBanner() {
        FrameLayout container = consentThenBanner();

        assertEquals(1, initCompleted);
        assertEquals(1, container.getChildCount());
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(activity.getString(com.ps.photoeditor.R.string.admob_banner), banner.getAdUnitId());
    }

    @Test
    public void consentRefusedInitializesNothingAndRequestsNoBanner() {
        consent.setCanRequestAds(false);

        FrameLayout container = consentThenBanner();
        // This direct call must also add nothing, which shows that the banner helper honours the
        // refusal by itself, not only because the callback was skipped.
        AdmobAdHelper.showCenteredBanner(activity, container);

        assertEquals(0, initCompleted);
        assertFalse(AdsManager.getInstance().isAdsAllowed());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void failedConsentUpdateStillFollowsTheStoredConsent() {
        consent.setUpdateError(new FormError(2, "offline"));

        consentThenBanner();
        assertEquals(1, initCompleted);

        // Even with the update failing, the first run followed the stored consent, which allows
        // ads. After refusing, the second run does not initialize again, so the count stays at 1.
        consent.setCanRequestAds(false);
        consentThenBanner();
        assertEquals(1, initCompleted);
        assertFalse(AdsManager.getInstance().isAdsAllowed());
    }
}
