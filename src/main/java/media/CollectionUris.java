/*
 * Saves images to the MediaStore and deletes items from it. insertImage creates the row first and
 * then streams the bytes into it. On Android Q and later the row stays pending until the copy
 * ends. Earlier versions get an absolute file path under external storage instead. If the copy
 * fails, the row is removed and the caller gets null.
 */
package media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mime.MimeUtils;

/**
 * The MediaStore collections, and saving to and deleting from them.
 */
public final class CollectionUris {
    public static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * The Downloads collection exists only from Q, so older versions use the general external
     * Files collection.
     */
    public static final Uri DOWNLOADS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        ? MediaStore.Downloads.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");

    private CollectionUris() {
    }

    /** The parts joined by the file separator: ("Pictures", "PhotoCompressor") → "Pictures/PhotoCompressor". */
    public static String buildPath(String... parts) {
        return TextUtils.join(File.separator, parts);
    }

    /** Saves the image bytes as a new image in folder (a path relative to the storage root). */
    public static Uri insertImage(ContentResolver resolver, InputStream data, String folder, String fileName,
        int width, int height, int orientation) {
        // A size of -1 tells the full overload to leave the SIZE column unset.
        return insertImage(resolver, data, folder, fileName, width, height, orientation, -1);
    }

    /** As above, and records the size in bytes when it is not negative. Null when the save fails. */
    public static Uri insertImage(ContentResolver resolver, InputStream data, String folder, String fileName,
        int width, int height, int orientation, long size) {
        String mimeType = MimeUtils.getMimeTypeFromName(fileName);
        // MediaStore date columns hold seconds since the epoch, so milliseconds are divided by
        // 1000.
        long now = System.currentTimeMillis() / 1000;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // A name without a known extension is recorded as image/jpeg; for example, "photo.png"
        // gives image/png but "photo" gives the fallback.
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType == null ? "image/jpeg" : mimeType);
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        values.put(MediaStore.Images.Media.DATE_ADDED, now);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now);
        if (size >= 0)
            values.put(MediaStore.Images.Media.SIZE, size);
        // From Q, RELATIVE_PATH places the file and IS_PENDING=1 hides it from other apps until it
        // is complete. Earlier versions need the directory created and the full path given in
        // DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        } else {
            File dir = new File(Environment.getExternalStorageDirectory(), folder);
            dir.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(dir, fileName).getAbsolutePath());
        }
        Uri uri = resolver.insert(IMAGES, values);
        if (uri == null)
            return null;
        // The input is copied in 16 KB chunks until read returns -1. Only the output stream is
        // closed here, so the caller still owns data.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = data.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } catch (IOException | RuntimeException e) {
            // Removes the half-written row so no empty entry is left behind.
            resolver.delete(uri, null, null);
            return null;
        }
        // Clearing IS_PENDING makes the finished image visible; without it the item stays hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues done = new ContentValues();
            done.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, done, null, null);
        }
        return uri;
    }

    /** Deletes the item; false when nothing was deleted or the app may not delete it. */
    public static boolean delete(ContentResolver resolver, Uri uri) {
        try {
            // A count of 0 means nothing matched. A SecurityException, which covers
            // RecoverableSecurityException, is the case where the app may not delete another app's
            // item.
            return resolver.delete(uri, null, null) > 0;
        } catch (SecurityException e) {
            return false;
        }
    }
}
