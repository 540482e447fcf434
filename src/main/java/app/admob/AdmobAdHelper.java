/*
 * Static helpers that start the Mobile Ads SDK and place banner and native ads into views. Before
 * any request, each show method checks the AdsManager singleton twice: first the consent flag,
 * then the per-unit click limit. Each ad gets an AdmobAdListener built with the same unit id, so
 * its clicks go back into the count that later requests check.
 */
package app.admob;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ps.photoeditor.R;

import app.logging.AppLogger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 谷歌广告的帮助类
 */
public final class AdmobAdHelper {

    /** 调试开关 */
    public static final boolean DEBUG = false;

    /**
     * 初始化移动广告 SDK。
     *
     * @param context         应用上下文
     * @param adsInitListener 广告初始化完成监听器，可为 null
     */
    public static void initialize(Context context, @Nullable OnInitializationCompleteListener adsInitListener) {
        // When the caller passes null, a default listener is used that only logs the status.
        OnInitializationCompleteListener loadingListener = (adsInitListener != null) ? adsInitListener :
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        AppLogger.info("AdmobAdHelper onInitializationComplete --> InitializationStatus: " + initializationStatus);
                    }
                };
        MobileAds.initialize(context, loadingListener);
    }

    /**
     * 在指定容器中央显示横幅广告。
     *
     * @param context   应用上下文
     * @param container 广告容器
     */
    public static void showCenteredBanner(Context context, FrameLayout container) {
        showBanner(context, container, Gravity.CENTER);
    }

    /**
     * 在指定容器中显示横幅广告。
     *
     * @param context   应用上下文
     * @param container 广告容器
     * @param gravity       广告位置的对齐方式
     */
    public static void showBanner(Context context, FrameLayout container, int gravity) {
        // A null context or container returns quietly, with no ad and no log.
        if (context == null || container == null) {
            return;
        }

        // adsAllowed starts as true in AdsManager and changes only when the consent check reports
        // back, so a request made before that is not blocked here.
        if (!AdsManager.getInstance().isAdsAllowed()) {
            AppLogger.debug("Can NOT request ads in gdpr area.");
            return;
        }

        // The limit is looked up with the same unit id string the listener records clicks under,
        // so the counts line up.
        String adUnitId = context.getString(R.string.admob_banner);
        if (AdsManager.getInstance().isClickLimited(adUnitId)) {
            return;
        }

        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdmobAdListener(adUnitId));
        adView.loadAd(new AdRequest.Builder().build());

        // The view is added right after loadAd, so it sits in the container while loading: full
        // width, its own height, placed by the given gravity.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        container.addView(adView, params);
    }

    /**
     * 加载原生广告并显示在指定视图中。
     *
     * @param context 应用上下文
     * @param view 包含广告元素的根视图
     */
    public static void showNativeAd(Context context, View view) {
        if (view == null || context == null) {
            return;
        }

        if (!AdsManager.getInstance().isAdsAllowed()) {
            AppLogger.debug("Can NOT request ads in gdpr area.");
            return;
        }

        // The root view is hidden before the later early returns. If the template view is missing
        // or the unit is click-limited, it stays invisible.
        view.setVisibility(View.INVISIBLE);
        TemplateView templateView = view.findViewById(R.id.ad_native);
        if (templateView == null) {
            return;
        }

        String unitId = context.getString(R.string.admob_native_big);
        if (AdsManager.getInstance().isClickLimited(unitId)) {
            return;
        }
        // Only a loaded ad makes the root and the template visible. On failure the listener only
        // logs, so the view stays invisible.
        new AdLoader.Builder(context, unitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        view.setVisibility(View.VISIBLE);
                        templateView.setVisibility(View.VISIBLE);
                        AppLogger.info("showMediumNativeAd onUnifiedNativeAdLoaded");
                        templateView.setNativeAd(nativeAd);
                    }
                })
                .withAdListener(new AdmobAdListener(unitId)).build().loadAd(new AdRequest.Builder().build());
    }

}
