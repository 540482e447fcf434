package app.media.base.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * File names of media given by Uri.
 */
public final class MediaFileUtils {

    private MediaFileUtils() {
    }

    /**
     * The file name of a Uri: the display name a content Uri's provider tells, else the last
     * segment of the path. Never null: "" when nothing tells a name.
     */
    public static String getFileName(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (name != null) {
                        return name;
                    }
                }
            } catch (RuntimeException ignored) {
                // A provider that cannot answer leaves the path's last segment.
            }
        }
        String segment = uri.getLastPathSegment();
        return segment != null ? segment : "";
    }
}
