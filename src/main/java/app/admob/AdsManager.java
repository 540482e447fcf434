package app.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.logging.AppLogger;

import androidx.annotation.NonNull;

/**
 * AdsManager 单例类，用于管理广告点击限制与 AdMob 广告初始化。
 */
public final class AdsManager {

    /** 是否允许请求广告（GDPR 检查结果） */
    public boolean adsAllowed = true;

    /** 广告点击限制器 */
    public AdLimiter adLimiter;

    /**
     * 使用静态内部类实现线程安全的单例模式。
     */
    public static class InstanceHolder {
        public static final AdsManager INSTANCE = new AdsManager();

        public static AdsManager get() {
            return INSTANCE;
        }
    }

    /**
     * 获取 AdsManager 单例实例。
     *
     * @return AdsManager 实例
     */
    public static AdsManager getInstance() {
        return InstanceHolder.get();
    }

    public AdsManager() {}

    /**
     * 判断是否允许显示广告。
     *
     * @return 如果广告可以显示则返回 true，否则返回 false
     */
    public boolean isAdsAllowed() {
        // Returns true until a consent result arrives, so ads may be requested before
        // checkConsentAndInit finishes.
        return adsAllowed;
    }

    /**
     * 初始化 AdsManager 及其内部组件。
     *
     * @param context 应用上下文
     */
    public void init(Context context) {
        // Until init runs, adLimiter is null: no unit is click-limited and clicks are not
        // recorded. Each call creates a new store that reloads the file.
        this.adLimiter = new ClickLimitStore(context);
    }

    /**
     * 检查指定广告单元是否已达点击限制。
     *
     * @param adUnitId 广告单元 ID
     * @return 如果该广告已达点击上限，返回 true；否则返回 false
     */
    public boolean isClickLimited(String adUnitId) {
        return (adLimiter != null) && adLimiter.isLimited(adUnitId);
    }

    /**
     * 记录某个广告单元的点击行为。
     *
     * @param adUnitId 广告单元 ID
     */
    public void recordClick(String adUnitId) {
        if (adLimiter != null) {
            adLimiter.recordClick(adUnitId);
        }
    }

    /**
     * 将当前点击记录保存到持久化存储。
     */
    public void saveClicks() {
        if (adLimiter != null) {
            // Clicks are kept only in memory until this write.
            adLimiter.saveToFile();
        }
    }

    /**
     * 检查 GDPR 同意状态，并在允许时初始化 Google Ads。
     *
     * @param activity 当前 Activity 上下文
     * @param listener 初始化完成监听器，可为 null
     */
    public void checkConsentAndInit(@NonNull Activity activity, OnInitializationCompleteListener listener) {
        new GdprConsentHelper().requestConsent(activity, new GdprConsentHelper.ConsentCallback() {
            @Override
            public void onConsentResult(boolean canRequestAds) {
                AppLogger.info("Check GDPR finished with canRequestAdsInGDPR: " + canRequestAds);
                // Stored before initialization so later ad requests see the latest result. When
                // ads are not allowed, the SDK is not initialized and listener is never called.
                setAdsAllowed(canRequestAds);
                if (canRequestAds) {
                    AdmobAdHelper.initialize(activity, listener);
                }
            }
        });
    }

    /**
     * 设置广告是否允许展示。
     *
     * @param adsAllowed 是否允许显示广告
     * @return 设置后的值
     */
    private boolean setAdsAllowed(boolean adsAllowed) {
        return this.adsAllowed = adsAllowed;
    }
}
