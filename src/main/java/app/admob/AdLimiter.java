package app.admob;

/**
 * 广告点击限制接口，定义了加载、保存广告点击记录及判断限制的方法。
 */
public interface AdLimiter {

    /**
     * 将当前广告点击记录保存到持久化存储中。
     */
    void saveToFile();

    /**
     * 记录某个广告 Unit 的点击行为。
     *
     * @param adUnitId 广告单元 ID
     */
    void recordClick(String adUnitId);

    /**
     * 异步加载广告点击记录。
     */
    void loadAsync();

    /**
     * 判断指定广告 Unit 是否已被点击超过限制。
     *
     * @param adUnitId 广告单元 ID
     * @return true 表示已超过限制，false 表示未超过
     */
    boolean isLimited(String adUnitId);

    /**
     * 手动设置当前的广告点击记录。
     *
     * @param record 广告点击记录
     */
    void setRecord(AdClickRecord record);

    /**
     * 在广告点击记录被更新时触发的回调。
     *
     * @param record 更新后的广告点击记录
     */
    void onRecordUpdated(AdClickRecord record);
}
