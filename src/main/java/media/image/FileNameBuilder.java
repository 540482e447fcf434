/*
 * Builds a name for an edited copy from a type prefix, the source name and the last four digits of
 * the current millisecond time. A name with a real extension keeps it: "Resize" and "cat.png" at a
 * time ending in 1234 give "Resize_cat_1234.png". With no dot or a trailing dot, the whole source
 * name is kept, the digits follow it with no underscore, and defaultExtra is appended as given.
 */
package media.image;

import android.text.TextUtils;

public class FileNameBuilder {

    /**
     * 二次编辑后文件命名的生成逻辑，以毫秒时间戳为基础
     *
     * @param typeName     "Resize"调整尺寸
     * @param originName   原图文件名
     * @param defaultExtra 原文件提取后缀失败，使用该默认值
     */
    @Deprecated
    public static String buildFileName(String typeName, String originName, String defaultExtra) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (TextUtils.isEmpty(originName)) {
            // An empty or null source name gives the full timestamp plus defaultExtra, with no
            // type prefix.
            return timestamp + defaultExtra;
        }
        int position = originName.lastIndexOf(".");
        if (position == -1 || position + 1 >= originName.length()) {
            return typeName + "_"
                    + originName
                    + timestamp.substring(timestamp.length() - 4)
                    + defaultExtra;
        } else {
            // extra starts at the dot, so the returned name needs no separator before it.
            String extra = originName.substring(position);
            String mainFileName = originName.substring(0, position);
            if (TextUtils.isEmpty(extra)) {
                extra = defaultExtra;
            }
            return typeName + "_"
                    + mainFileName + "_"
                    + timestamp.substring(timestamp.length() - 4)
                    + extra;
        }
    }
}
