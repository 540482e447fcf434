package ads

import android.view.View
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Shows a native ad once it has loaded: the card [mView] and its [template] become visible and the
 * template gets the ad (as AdmobAdHelper.showNativeAd does).
 */
class NativeAdBinder(
    private val mView: View,
    private val template: TemplateView
) : NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        mView.visibility = View.VISIBLE
        template.visibility = View.VISIBLE
        template.setNativeAd(nativeAd)
    }
}
