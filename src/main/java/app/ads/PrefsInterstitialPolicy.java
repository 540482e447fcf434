/*
 * Interstitial show policy that stores its counters through PrefsUtils. The constructor loads
 * today's count, the last show time and the total. recordShown updates all three and saves them at
 * once. An ad may be shown only when at least 15 s have passed since the last show and fewer than
 * 10 ads have been shown today. Today's count is stored as "yyyyMMdd-count", so loading it on
 * another day gives 0.
 */
package app.ads;

import android.content.Context;
import android.text.format.DateFormat;

import app.utils.PrefsUtils;

/**
 * 全屏广告播放策略实现类
 * <p>
 * 该类负责加载和保存广告展示状态，判断是否满足展示间隔和每日限额。
 */
public final class PrefsInterstitialPolicy implements InterstitialPolicy {

    /** 上次展示时间 key */
    public static final String LAST_TIME_KEY = "_inters_last_time";
    /** 广告总展示次数 key */
    public static final String TOTAL_KEY = "_inters_total";
    /** 今日展示次数 key，值的格式为 "yyyyMMdd-次数" */
    public static final String TODAY_KEY = "_inters_today";

    /** 上下文对象，用于访问偏好设置 */
    public final Context context;
    /** 今日已展示次数 */
    public long todayCount;
    /** 上一次展示广告的时间（毫秒） */
    public long lastShownTime;
    /** 总展示次数 */
    public long totalShown;

    /**
     * 构造方法，初始化并加载广告展示状态
     *
     * @param context 上下文，用于获取偏好数据
     */
    public PrefsInterstitialPolicy(Context context) {
        this.context = context;
        loadState();
    }

    @Override
    public void save() {
        PrefsUtils.putValue(context, LAST_TIME_KEY, lastShownTime);
        PrefsUtils.putValue(context, TOTAL_KEY, totalShown);
        saveTodayCount();
    }

    @Override
    public boolean canShowAd() {
        // Same check as canShowInterstitial. With a show at time t, t+14999 ms is blocked and
        // t+15000 ms is allowed.
        return !isWithinInterval() && !isDailyLimitReached();
    }

    /**
     * 返回累计展示次数
     *
     * @return totalShown 总展示次数
     */
    @Override
    public long getTotalShown() {
        return totalShown;
    }

    @Override
    public void recordShown() {
        // todayCount is reset only by loadTodayCount. A long-lived instance keeps counting across
        // midnight, and saveTodayCount then stamps that count with the new date.
        this.lastShownTime = System.currentTimeMillis();
        this.totalShown += 1;
        this.todayCount += 1;
        save();
    }

    @Override
    public long getLastShownTime() {
        // Reads the stored value rather than the field; the two match after any save.
        return (long) PrefsUtils.getValue(context, LAST_TIME_KEY, 0L);
    }

    @Override
    public boolean canShowInterstitial() {
        return !isWithinInterval() && !isDailyLimitReached();
    }

    @Override
    public long getTodayCount() {
        return todayCount;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * 从本地存储加载上一次展示广告的时间
     *
     * @return 上一次展示广告的时间戳
     */
    public long loadLastShownTime() {
        return (long) PrefsUtils.getValue(context, LAST_TIME_KEY, 0L);
    }

    /**
     * 从本地存储加载累计展示次数
     *
     * @return 总展示次数
     */
    public final long loadTotalShown() {
        return (long) PrefsUtils.getValue(context, TOTAL_KEY, 0L);
    }

    /**
     * 从本地存储加载今日展示次数，并处理日期切换
     *
     * @return 今日展示次数
     */
    public final long loadTodayCount() {
        // If the part before the first '-' equals today's yyyyMMdd string, the number after it is
        // the count, for example 3. Any other day, a value with no '-', or a count that is not a
        // number gives 0.
        String today = getTodayDate();
        String record = (String) PrefsUtils.getValue(context, TODAY_KEY, "");
        int todayCount = 0;
        if (record != null && record.contains("-")) {
            try {
                String recordDate = record.substring(0, record.indexOf("-"));
                if (today.equals(recordDate)) {
                    String recordCount = record.substring(record.indexOf("-") + 1);
                    todayCount = Integer.parseInt(recordCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clamps negative counts: a stored "date--5" parses as -5 and becomes 0.
        this.todayCount = Math.max(0, todayCount);
        return this.todayCount;
    }

    /**
     * 获取当前日期的格式化字符串 yyyyMMdd
     *
     * @return 当前日期字符串
     */
    public final String getTodayDate() {
        return String.valueOf(DateFormat.format("yyyyMMdd", System.currentTimeMillis()));
    }

    /**
     * loadTodayCount already sets the field itself; the assignment only repeats it.
     */
    public final void loadState() {
        this.todayCount = loadTodayCount();
        this.lastShownTime = loadLastShownTime();
        this.totalShown = loadTotalShown();
    }

    /**
     * 判断是否达到每日最大展示次数
     *
     * @return true 表示已达上限，不能再展示
     */
    public final boolean isDailyLimitReached() {
        // Blocks once todayCount reaches DAILY_LIMIT: with a limit of 10, a count of 9 still passes
        // and 10 blocks.
        return todayCount >= InterstitialPolicy.DAILY_LIMIT;
    }

    /**
     * 判断是否在广告展示时间间隔内
     *
     * @return true 表示仍在间隔内，不能再展示
     */
    public final boolean isWithinInterval() {
        // A lastShownTime of 0, meaning never shown, always passes. If the clock moves backward,
        // the difference goes negative and showing stays blocked.
        return System.currentTimeMillis() - lastShownTime < InterstitialPolicy.SHOW_INTERVAL_MS;
    }

    /**
     * 保存今日展示次数，并记录当前日期
     */
    public final void saveTodayCount() {
        // The count is always stamped with the current date, whatever day it was counted on.
        String data = getTodayDate() + "-" + todayCount;
        PrefsUtils.putValue(context, TODAY_KEY, data);
    }
}
