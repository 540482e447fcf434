package ads

import adunlock.AdUnlockFlow
import android.app.Activity
import app.admob.AdsManager
import app.ads.InterstitialManager
import com.google.android.gms.ads.MobileAds
import java.lang.ref.WeakReference

/**
 * The ads state the Kotlin screens read (through [Ads.manager] / [AdsHolder.manager]). Consent
 * and the click limits are AdsManager's; interstitials are paced by InterstitialManager's policy.
 * No purchase and no ad service is served: the user is not premium and nothing is loaded, unless
 * a test sets [isPremium] or [interstitial] itself.
 */
class AdManager internal constructor() {

    /** Paid users see no ads. Nothing in the app grants premium. */
    var isPremium: Boolean = false

    val nativeAdsDisabled: Boolean
        get() = isPremium

    /** The full-screen ad ready to show, if any; showing it uses it up. */
    var interstitial: Interstitial? = null

    private var unlockFlowRef: WeakReference<AdUnlockFlow>? = null

    /** The reward unlock of the screen that made one last (paused with that screen). */
    var unlockFlow: AdUnlockFlow?
        get() = unlockFlowRef?.get()
        set(value) {
            unlockFlowRef = value?.let { WeakReference(it) }
        }

    /** The running ad session that a screen pauses with itself: its reward unlock. */
    val session: AdUnlockFlow?
        get() = unlockFlow

    /** True once consent allows ads and the ads SDK has finished initializing. */
    fun canRequest(): Boolean =
        AdsManager.getInstance().isAdsAllowed && MobileAds.getInitializationStatus() != null

    /** Whether a native ad for [adUnitId] is already held; the ads service loads none. */
    fun hasNativeAd(adUnitId: String): Boolean = false

    fun isAdLoaded(): Boolean = interstitial != null

    /**
     * Requests an interstitial for later. The ads service loads none, so [onLoaded] (if given) is
     * told false.
     */
    fun loadAd(activity: Activity, onLoaded: ((Boolean) -> Unit)?) {
        onLoaded?.invoke(isAdLoaded())
    }

    fun showInterstitial(activity: Activity): Boolean = showInterstitial(activity, null, true)

    /**
     * Shows the loaded interstitial unless the user is premium or the pacing policy refuses it.
     * Returns whether it was shown; only then does [callback] get onDismiss, after the ad closes.
     * With [loadNext], the next ad is requested once this one closes (or at once if none showed).
     */
    fun showInterstitial(activity: Activity, callback: DismissCallback?, loadNext: Boolean): Boolean {
        val ad = interstitial
        if (isPremium || ad == null || !canShow(activity)) {
            if (loadNext && !isPremium && ad == null) loadAd(activity, null)
            return false
        }
        interstitial = null
        InterstitialManager.getInstance().recordShown()
        ad.show(activity) {
            callback?.onDismiss()
            if (loadNext) loadAd(activity, null)
        }
        return true
    }

    private fun canShow(activity: Activity): Boolean {
        val pacing = InterstitialManager.getInstance()
        if (pacing.policy == null) pacing.init(activity.applicationContext)
        return pacing.policy.canShowInterstitial()
    }
}
