/*
 * Reads and writes plain text on the system clipboard. Both methods do nothing for a null context:
 * the reader returns null, and so does writing nothing.
 */
package app.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtils {
    public static ClipboardManager getClipboardManager(Context context) {
        return context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static String getClipboardText(Context context) {
        if (context == null) return null;
        String source = null;
        ClipboardManager clipboard = getClipboardManager(context);
        // Returns null when the clipboard is empty or its clip is not plain text.
        if (!clipboard.hasPrimaryClip()) return source;
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clipboard.getPrimaryClipDescription().hasMimeType((ClipDescription.MIMETYPE_TEXT_PLAIN))) {
            // Only the first item is read, and any items after it are ignored.
            source = clip.getItemAt(0).getText().toString();
        }
        return source;
    }

    public static void copyToClipboard(Context context, String text) {
        if (context == null) return;
        if (TextUtils.isEmpty(text)) text = "";
        // Replaces the whole primary clip with a single plain-text item labelled "Text".
        getClipboardManager(context)
            .setPrimaryClip(ClipData.newPlainText("Text", text));
    }
}
