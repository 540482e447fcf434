/*
 * Builds a MediaInfo for a file or content Uri, or returns null when the Uri cannot be read.
 * Content Uris are queried once for all columns, and each column the provider lacks falls back to
 * a default. The MIME type, then the image bounds and rotation, are filled in from the provider,
 * the name or the data when missing. At the end every null string becomes "" and a negative
 * rotation becomes 0.
 */
package media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import androidx.exifinterface.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.lorretec.media.MediaInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import mime.MimeUtils;

/**
 * Reads what is known of a media Uri into a MediaInfo: the MediaStore columns where the provider
 * has them, else the name and size of any openable Uri, with the image bounds and EXIF rotation
 * read from the data.
 */
public final class MediaUriLoader {
    private MediaUriLoader() {
    }

    /** The info of the Uri, or null when it cannot be read. */
    public static MediaInfo getMediaInfo(ContentResolver resolver, Uri uri) {
        if (resolver == null || uri == null)
            return null;
        // The -1 defaults mean "unknown": a size of -1 leads to the file-length fallback, and a
        // rotate of -1 leads to reading EXIF.
        long id = 0, size = -1, dateAdded = 0, dateModified = 0, dateTaken = 0, duration = 0;
        String name = null, mimeType = null, data = null, relativePath = null;
        int width = 0, height = 0, rotate = -1;
        // A file Uri gives only the name, path, length and modification time, so its MIME type
        // comes from the name later on.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.isFile())
                return null;
            name = file.getName();
            data = file.getAbsolutePath();
            size = file.length();
            dateModified = file.lastModified() / 1000;
        } else {
            // A null projection returns every column the provider has. A column it lacks gets
            // index -1 in the helpers and takes their fallback, so a plain document provider still
            // yields a name and size.
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst())
                    return null;
                id = getLong(cursor, MediaStore.MediaColumns._ID, 0);
                name = getString(cursor, OpenableColumns.DISPLAY_NAME);
                size = getLong(cursor, OpenableColumns.SIZE, -1);
                mimeType = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
                data = getString(cursor, MediaStore.MediaColumns.DATA);
                relativePath = getString(cursor, MediaStore.MediaColumns.RELATIVE_PATH);
                dateAdded = getLong(cursor, MediaStore.MediaColumns.DATE_ADDED, 0);
                dateModified = getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED, 0);
                dateTaken = getLong(cursor, MediaStore.MediaColumns.DATE_TAKEN, 0);
                width = (int) getLong(cursor, MediaStore.MediaColumns.WIDTH, 0);
                height = (int) getLong(cursor, MediaStore.MediaColumns.HEIGHT, 0);
                rotate = (int) getLong(cursor, MediaStore.MediaColumns.ORIENTATION, -1);
                duration = getLong(cursor, MediaStore.MediaColumns.DURATION, 0);
            } catch (RuntimeException e) {
                return null;
            }
        }
        // The MIME type is tried in order: the provider's column, then ContentResolver.getType,
        // then the extension of the display name.
        if (mimeType == null)
            mimeType = getMimeType(resolver, uri);
        if (mimeType == null)
            mimeType = MimeUtils.getMimeTypeFromName(name);
        if (mimeType != null && mimeType.startsWith("image/")) {
            // Bounds are read only when the provider gave none. inJustDecodeBounds reads the
            // header without allocating pixels. A failed decode leaves outWidth and outHeight at
            // -1, which Math.max turns into 0.
            if (width <= 0 || height <= 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = resolver.openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                } catch (IOException | RuntimeException ignored) {
                }
                width = Math.max(options.outWidth, 0);
                height = Math.max(options.outHeight, 0);
            }
            // EXIF is read only when no ORIENTATION value came back; a provider's 0 is kept as it
            // is.
            if (rotate < 0)
                rotate = readExifRotation(resolver, uri);
        }
        // With no provider size, the data path's file length is used; File.length gives 0 for a
        // missing file, and a Uri without a path gets 0.
        if (size < 0)
            size = data != null ? new File(data).length() : 0;
        return new MediaInfo(id, nonNull(name), nonNull(mimeType), nonNull(data), nonNull(relativePath), size,
            dateAdded, dateModified, dateTaken, width, height, Math.max(rotate, 0), duration, "");
    }

    /** The MIME type that the provider gives, or the one of the file name. */
    public static String getMimeType(ContentResolver resolver, Uri uri) {
        // A file Uri skips the provider, and its last path segment is the file name, for example
        // "/sdcard/a.webp" gives "a.webp".
        String type = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? null : resolver.getType(uri);
        return type != null ? type : MimeUtils.getMimeTypeFromName(uri.getLastPathSegment());
    }

    /** The file path of a file Uri, or the data path that the provider gives; null if none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        // Only the DATA column is asked for; an empty value is reported as null, the same as a
        // missing row.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            String path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            return TextUtils.isEmpty(path) ? null : path;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Opens the stream a second time because the bounds decode already used the first one. Any
     * read failure or a null stream gives 0 degrees.
     */
    private static int readExifRotation(ContentResolver resolver, Uri uri) {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in == null ? 0 : new ExifInterface(in).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Both a missing column (index -1) and an SQL NULL give null.
     */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Same rule as getString, with the caller's fallback in place of null; for example, a missing
     * SIZE column returns -1.
     */
    private static long getLong(Cursor cursor, String column, long fallback) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? fallback : cursor.getLong(index);
    }

    /**
     * MediaInfo is always built with non-null strings, so callers can compare them without null
     * checks.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
