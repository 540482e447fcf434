/*
 * Keeps each ad unit's click count for the current day in a JSON file in the app's files
 * directory, and reports a unit as limited once its count reaches MAX_CLICKS. The constructor
 * starts a background load, and record stays null until that thread calls setRecord. setRecord
 * keeps a loaded record only if it is dated today; otherwise it puts in an empty one. Clicks
 * change the volatile in-memory record. saveToFile turns it into a JSON snapshot and queues the
 * write on a single-thread executor.
 */
package app.admob;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import app.logging.AppLogger;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ClickLimitStore implements AdLimiter {

    /**
     * 广告日志文件存储的文件名
     */
    private final static String AD_LIMIT_FILE_NAME = "ad_limit.json";

    public final static String CLICK_AD0 = "click_ad0";
    public final static String CLICK_AD1 = "click_ad1";
    public final static String CLICK_AD2 = "click_ad2";
    public final static String CLICK_AD3 = "click_ad3";
    public final static String CLICK_AD4 = "click_ad4";
    public final static String CLICK_AD5 = "click_ad5";
    public final static String CLICK_AD6 = "click_ad6";
    public final static String CLICK_AD7 = "click_ad7";
    public final static String CLICK_AD8 = "click_ad8";
    /**
     * 最多可点击次数
     */
    public final static int MAX_CLICKS = 8;

    /**
     * Writes the record files one after another, in the order they were asked for, so an older
     * snapshot never replaces a newer one.
     */
    private final static Executor FILE_WRITER = Executors.newSingleThreadExecutor();

    /**
     * 应用上下文对象，用于获取文件路径和资源。
     */
    public final Context context;
    /**
     * 广告点击记录对象，存储在内存中。
     */
    public volatile AdClickRecord record;

    /**
     * 构造函数，初始化上下文并加载已保存的广告点击记录。
     *
     * @param context 应用上下文
     */
    public ClickLimitStore(@NonNull Context context) {
        this.context = context;
        loadAsync();
    }

    /**
     * 从输入流中读取内容并返回字符串。
     *
     * @param inputStream 输入流
     * @return 读取到的字符串
     * @throws Exception 读取过程中可能出现的异常
     */
    public static String readStream(InputStream inputStream) throws Exception {
        // Each line gets a "\n" appended, so the result always ends with a newline. Closing the
        // reader also closes the stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
            stringBuilder.append("\n");
        }
        reader.close();
        return stringBuilder.toString();
    }

    /**
     * 对Base64编码的字符串进行解码。
     *
     * @param base64Str Base64编码的字符串
     * @return 解码后的字符串，如果失败则返回空字符串
     */
    public static String base64Decode(String base64Str) {
        // Any failure gives "", so callers cannot tell a bad input from an empty one.
        try {
            return new String(Base64.decode(base64Str, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将字符串进行Base64编码。
     *
     * @param str 待编码的字符串
     * @return 编码后的Base64字符串，如果失败则返回空字符串
     */
    public static String base64Encode(String str) {
        // NO_WRAP gives one line with no trailing newline, so the same id always makes the same
        // map key; for example "ab" becomes "YWI=". A null input throws inside the try and yields
        // "". AdClickRecord skips empty keys, so a null unit id is never counted.
        try {
            return new String(Base64.encode(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取指定路径的文件内容。
     *
     * @param filePath 文件路径
     * @return 读取到的文件内容，如果文件不存在则返回空字符串
     * @throws Exception 读取过程中可能出现的异常
     */
    public static String readFile(String filePath) throws Exception {
        // A missing file gives "", which loadAsync treats the same as having no saved record.
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream inputStream = new FileInputStream(file)) {
            return readStream(inputStream);
        }
    }

    /**
     * With a null context this returns "". saveToFile then skips the write, and the load reads
     * nothing from it.
     */
    public final String getLogFilePath(Context context) {
        return (context != null) ? new File(context.getFilesDir(), AD_LIMIT_FILE_NAME).getAbsolutePath() : "";
    }

    @Override
    public void saveToFile() {
        // Nothing is written while record is null, that is, before the first load has finished.
        if (record != null) {
            // The JSON is built before the write is queued, so clicks recorded afterwards are not
            // included in this write.
            final String json = AdClickRecord.toJson(record);
            final String logPath = getLogFilePath(context);
            if (!TextUtils.isEmpty(logPath)) {
                // FileWriter replaces the whole file with this snapshot. An IOException is only
                // printed, and the in-memory record stays as it was.
                FILE_WRITER.execute(new Runnable() {
                    @Override
                    public void run() {
                        try (FileWriter fw = new FileWriter(new File(logPath))) {
                            fw.write(json);
                            fw.flush();
                            AppLogger.info("Ad log save success");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void recordClick(String adUnitId) {
        // A click that arrives before the load thread has set record is not counted.
        if (record != null) {
            record.recordClick(adUnitId);
        }
    }

    @Override
    public void loadAsync() {
        // Each call starts a new thread. Its result always goes through setRecord, even when
        // reading or parsing fails and leaves record null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String logPath = getLogFilePath(context);
                AdClickRecord record = null;
                try {
                    String content = readFile(new File(logPath).getPath());
                    if (!TextUtils.isEmpty(content)) {
                        record = AdClickRecord.fromJson(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setRecord(record);
            }
        }).start();
    }

    @Override
    public boolean isLimited(String adUnitId) {
        // getClickCount Base64-encodes the id before the lookup. For example, seven clicks give 7
        // < 8, which is not limited.
        int count = (record != null) ? record.getClickCount(adUnitId) : 0;
        // Blocks once MAX_CLICKS is reached: with a limit of 8, the eighth recorded click blocks
        // the unit.
        return count >= MAX_CLICKS;
    }

    @Override
    public void setRecord(AdClickRecord record) {
        // Days are compared as yyyyMMdd strings in the device's default time zone, so a record
        // stamped 23:59 yesterday is replaced at 00:01. A file with no local_time loads with 0,
        // falls on a past day and is reset. The date is checked only here, so a record kept in
        // memory past midnight keeps its counts until setRecord runs again.
        long timeInMillis = System.currentTimeMillis();
        if (record != null) {
            String preTime = String.valueOf(DateFormat.format("yyyyMMdd", record.getLocalTime()));
            String curTime = String.valueOf(DateFormat.format("yyyyMMdd", timeInMillis));
            if (curTime.equals(preTime)) {
                this.record = record;
            } else {
                this.record = new AdClickRecord(timeInMillis);
                // onRecordUpdated gets the old, discarded record, not the new empty one.
                onRecordUpdated(record);
            }
        } else {
            // A missing, empty or unparsable file gives a fresh record stamped with the current
            // time.
            this.record = new AdClickRecord(timeInMillis);
        }
    }

    @Override
    public void onRecordUpdated(AdClickRecord record) {
        // nothing to do
    }
}
