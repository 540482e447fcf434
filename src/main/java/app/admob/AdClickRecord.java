package app.admob;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告点击记录类，用于记录每个广告单元 ID 的点击次数以及记录的本地时间。
 */
public class AdClickRecord {

    /** 用于记录每个广告单元 ID（Base64 编码后）的点击次数的 HashMap */
    public HashMap<String, Integer> clickCounts;

    /** 当前记录的本地时间戳 */
    public long localTime;

    /**
     * 构造函数，初始化广告点击记录并设置本地时间。
     *
     * @param localTime 本地时间戳
     */
    public AdClickRecord(long localTime) {
        this.localTime = localTime;
    }

    /**
     * 默认构造函数，用于创建一个空的广告点击记录。
     */
    public AdClickRecord() {
    }

    /**
     * 将 JSON 字符串解析为 AdClickRecord 对象。
     *
     * @param json 表示广告点击记录的 JSON 字符串
     * @return 如果解析成功，返回 AdClickRecord 对象；如果失败，则返回 null
     */
    @Nullable
    public static AdClickRecord fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            AdClickRecord record = new AdClickRecord();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Matching of local_time ignores case. Every other key is taken as an already
                // encoded ad unit ID, as written by toJson.
                if ("local_time".equalsIgnoreCase(key)) {
                    record.localTime = jsonObject.getLong(key);
                } else {
                    // A value that is not an integer throws, and the whole record becomes null.
                    // Counts of 0 or less are dropped by setClickCount.
                    record.setClickCount(key, jsonObject.getInt(key));
                }
            }
            return record;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将 AdClickRecord 对象转换为 JSON 字符串。
     *
     * @param record 要转换的 AdClickRecord 对象
     * @return 表示点击记录的 JSON 字符串
     */
    @NonNull
    public static String toJson(AdClickRecord record) {
        JSONObject jsonObject = new JSONObject();
        if (record != null) {
            try {
                // local_time is always written, so a record with no clicks still gives a one-key
                // object. A null record gives "{}".
                jsonObject.put("local_time", record.localTime);
                if (record.clickCounts != null) {
                    for (String key : record.clickCounts.keySet()) {
                        jsonObject.put(key, record.clickCounts.get(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * 获取指定广告单元 ID 的点击次数。
     *
     * @param adUnitId 广告单元 ID
     * @return 该广告单元 ID 的点击次数
     */
    public int getClickCount(String adUnitId) {
        int count = 0;
        if (clickCounts != null) {
            // Keys are stored Base64-encoded, so the raw ID is encoded the same way before lookup.
            // An unknown ID counts as 0.
            adUnitId = app.admob.ClickLimitStore.base64Encode(adUnitId);
            if (!TextUtils.isEmpty(adUnitId)) {
                Integer c = clickCounts.get(adUnitId);
                count = (c != null) ? c : 0;
            }
        }
        return count;
    }

    /**
     * 获取点击记录的 HashMap。
     *
     * @return 一个 HashMap，包含每个广告单元 ID 的点击次数
     */
    public HashMap<String, Integer> getClickCounts() {
        return clickCounts;
    }

    /**
     * 获取本地时间戳。
     *
     * @return 当前记录的本地时间戳
     */
    public long getLocalTime() {
        return localTime;
    }

    /**
     * 获取所有广告单元的总点击次数。
     *
     * @return 所有广告单元的点击次数总和
     */
    public int getTotalClicks() {
        int count = 0;
        if (clickCounts != null) {
            // Sums over all encoded keys and skips null values.
            for (String key : clickCounts.keySet()) {
                Integer c = clickCounts.get(key);
                if (c != null) {
                    count += c;
                }
            }
        }
        return count;
    }

    /**
     * 记录一次广告单元的点击。
     *
     * @param adUnitId 广告单元 ID
     */
    public void recordClick(String adUnitId) {
        adUnitId = app.admob.ClickLimitStore.base64Encode(adUnitId);
        // Encoding returns "" on failure, for example for a null ID, and such a click is not
        // counted.
        if(TextUtils.isEmpty(adUnitId)){
            return;
        }
        int click = 0;
        if (clickCounts == null) {
            clickCounts = new HashMap<>();
        } else {
            Integer c = clickCounts.get(adUnitId);
            if (c != null) {
                click = c;
            }
        }
        // The map is created on first use, and the first click on a unit stores 1.
        clickCounts.put(adUnitId, ++click);
    }

    /**
     * 设置指定广告单元 ID 的点击次数。
     *
     * @param adUnitId 广告单元 ID
     * @param clickCount 要设置的点击次数
     */
    public void setClickCount(String adUnitId, int clickCount) {
        // Keys here are stored as given, not encoded, so callers must pass already encoded keys.
        if (TextUtils.isEmpty(adUnitId) || clickCount <= 0) {
            return;
        }
        if (clickCounts == null) {
            clickCounts = new HashMap<>();
        }
        clickCounts.put(adUnitId, clickCount);
    }

    /**
     * 设置当前记录的本地时间戳。
     *
     * @param localTime 要设置的本地时间戳
     */
    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }
}
