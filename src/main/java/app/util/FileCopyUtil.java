/*
 * Helpers that write bytes to storage: they copy a content Uri into a file, dump a byte array to a
 * file, and hand in-memory image bytes to CollectionUris.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import media.CollectionUris;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCopyUtil {

    /**
     * Streams the Uri's content into outputFile in 4096-byte chunks. Returns true only once every
     * byte has been written and flushed, and false if the resolver gives no stream or anything
     * throws.
     */
    public static boolean copyUriToFile(Context context, Uri uri, File outputFile) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            // A null stream from the resolver skips the copy and falls through to return false.
            if (is != null) {
                fos = new FileOutputStream(outputFile);
                byte[] buffer = new byte[4096];
                int length;
                // A read of -1 marks the end of the stream, and the loop stops there.
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try so that a failure closing one still lets the
            // other close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Overwrites the file with data. IO failures are only printed, so the caller cannot tell
     * whether the write happened.
     */
    public static void writeBytesToFile(byte[] data, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    public static Uri saveImage(ContentResolver contentResolver, String displayName, String imgPath, String mimeType, int width, int height, int type, byte[] data) {
        // Wraps data in a memory stream and passes rotation 0.
        return CollectionUris.insertImage(contentResolver, new ByteArrayInputStream(data), displayName, imgPath, width, height, 0);
    }
}
