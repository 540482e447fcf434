package ads;

import android.app.Activity;

import admob.EventLogger;

/**
 * The ads hook of a screen being shown: logs the page event, then shows an interstitial if one is
 * loaded and the pacing policy (app.ads.InterstitialPolicy: 15 s apart, a daily cap) allows it.
 */
public final class PageAds {

    private PageAds() {}

    public static void onPage(Activity activity, String pageName) {
        EventLogger.logEvent(activity, pageName);
        Ads.manager.showInterstitial(activity, null, true);
    }
}
