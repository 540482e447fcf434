// Stand-in for Google Mobile Ads (not served): a loaded native ad (a type only; none is ever loaded).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
