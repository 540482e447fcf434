/*
 * Logs each ad lifecycle event. Only a click has an effect: it adds one to the unit's count
 * through AdsManager, and that count feeds the click limit.
 */
package app.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.logging.AppLogger;

/**
 * 自定义 AdMob 广告事件监听器，用于处理广告加载、点击、曝光、关闭等生命周期事件。
 * 在点击广告时会记录点击次数以实现点击限制功能。
 */
public class AdmobAdListener extends AdListener {
    /** 当前广告单元ID，用于标识广告位 */
    public final String adUnitId;

    /**
     * 构造函数，传入广告单元ID。
     *
     * @param adUnitId 广告单元ID
     */
    public AdmobAdListener(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdClicked() {
        AppLogger.debug("AdmobAd onAdClicked");
        // This changes only the in-memory record. Writing the count to the file takes a separate
        // AdsManager.saveClicks call.
        AdsManager.getInstance().recordClick(adUnitId);
    }

    @Override
    public void onAdClosed() {
        AppLogger.debug("AdmobAd onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // loadAdError is dereferenced directly, so a null error would throw here.
        AppLogger.debug("AdmobAd onAdFailedToLoad: " + loadAdError.toString());
    }

    @Override
    public void onAdImpression() {
        AppLogger.debug("AdmobAd onAdImpression");
    }

    @Override
    public void onAdLoaded() {
        AppLogger.debug("AdmobAd onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        AppLogger.debug("AdmobAd onAdOpened");
    }
}
