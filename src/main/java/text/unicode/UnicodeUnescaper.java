package text.unicode;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于将 Unicode 转义序列（如 \u0041）还原为对应的字符。
 * <p>
 * 例如：输入 "\\u6C49\\u5B57" -> 输出 "汉字"
 *
 * Unicode 转义 → 可读字符
 *
 */
public final class UnicodeUnescaper {

    /** 匹配 Unicode 转义字符的正则表达式，例如 \u4e2d */
    public static final Pattern UNICODE_ESCAPE_PATTERN = Pattern.compile("\\\\u[0-9a-fA-F]{4}");

    /**
     * 将字符串中的 \\uXXXX 转义转换为实际字符。
     * <p>
     * 如果输入为 null 或空字符串，则直接返回原字符串。
     *
     * @param str 包含 Unicode 转义的字符串
     * @return 解码后的字符串
     */
    public static String unescape(String str) {
        // null and "" are returned as given.
        if (TextUtils.isEmpty(str)) return str;

        final Matcher matcher = UNICODE_ESCAPE_PATTERN.matcher(str);
        StringBuilder sb = null;
        int lastEnd = 0;

        while (matcher.find()) {
            if (sb == null) sb = new StringBuilder();

            // 判断转义符是否被转义
            int start = matcher.start();
            // Counts the run of backslashes ending at the match start. An even count, as with two
            // backslashes before u0041, means the backslash itself is escaped.
            int i = start;
            while (i >= 0 && str.charAt(i) == '\\') i--;
            // A skipped match keeps its text because lastEnd is not moved.
            if ((start - i) % 2 == 0) continue;

            // 转换并追加未匹配前的内容
            char unicodeChar = (char) Integer.parseInt(matcher.group().substring(2), 16);
            sb.append(str, lastEnd, matcher.start());
            // A decoded code of 0x5C is emitted as two backslashes so that it stays escaped.
            if (unicodeChar == '\\') {
                sb.append("\\\\"); // 编码前转义处理
            } else {
                sb.appendCodePoint(unicodeChar);
            }

            lastEnd = matcher.end();
        }

        // A null builder means no match was found, so the input instance is returned unchanged.
        if (sb == null) return str;
        if (lastEnd < matcher.regionEnd()) {
            sb.append(str, lastEnd, matcher.regionEnd());
        }
        return sb.toString();
    }
}
