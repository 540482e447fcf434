package app.ads;

/**
 * 全屏广告播放策略接口
 * <p>
 * 定义全屏广告是否可以展示的规则逻辑。
 */
public interface InterstitialPolicy {

    /** 广告最小展示间隔 15 秒，单位毫秒 */
    int SHOW_INTERVAL_MS = 1000 * 15;

    /** 每天最大展示次数 */
    int DAILY_LIMIT = 10;

    void save();

    /**
     * 检查广告是否可以显示
     *
     * @return 如果广告可以显示，则返回 true；否则返回 false
     */
    boolean canShowAd();

    long getTotalShown();

    /**
     * Updates the last-show time and counters; the shown implementation persists them immediately.
     */
    void recordShown();

    long getLastShownTime();

    boolean canShowInterstitial();

    long getTodayCount();

    boolean isEnabled();

}
