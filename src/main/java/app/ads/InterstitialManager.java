/*
 * Singleton that holds the interstitial show policy. policy stays null until init runs, and until
 * then recordShown does nothing.
 */
package app.ads;

import android.content.Context;

/**
 * 全屏广告管理器（单例）
 * 持有全屏广告播放策略，并在广告展示后记录展示次数
 */
public final class InterstitialManager {

    /** 上下文对象，用于获取资源或当前界面信息 */
    public Context context;

    /**
     * Created in init; getPolicy returns null before that.
     */
    public InterstitialPolicy policy;

    // ======================= 单例实现 =======================
    public static InterstitialManager getInstance() {
        return InstanceHolder.get();
    }

    public static final class InstanceHolder {
        public static final InterstitialManager INSTANCE = new InterstitialManager();

        public static InterstitialManager get() {
            return INSTANCE;
        }
    }

    public InterstitialPolicy getPolicy() {
        return policy;
    }

    /**
     * 初始化管理器
     *
     * @param context 上下文，用于获取资源或当前界面信息
     */
    public void init(Context context) {
        // Calling init again swaps in a new policy that reloads its counters from the stored
        // preferences.
        this.context = context;
        this.policy = new PrefsInterstitialPolicy(context);
    }

    public void recordShown() {
        if (policy != null) {
            policy.recordShown();
        }
    }
}
