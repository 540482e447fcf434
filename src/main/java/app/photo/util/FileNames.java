package app.photo.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ps.photoeditor.core.FunctionName;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Locale;

import media.CollectionUris;
import mime.MimeUtils;

public class FileNames {
    public static final String PS_HOLDER_TAG = "PSHolder";
    /**
     * The name of pictures folder
     */
    public static final String FOLDER_NAME = "PhotoCompressor";

    /**
     * Creates file name with function name and timestamp
     *
     * @param functionName selected name of function
     * @param extension    file extension Examples: "jpg", "png", etc.
     * @return result file name
     */
    public static String createFileName(@NonNull final FunctionName functionName, @NonNull final String extension) {
        // The suffix is the last four digits of the millisecond count, so it repeats every 10,000
        // ms, and calls within the same millisecond give identical names. Millis ending 1234 give
        // name_<time>_1234.jpg.
        final long timestamp = System.currentTimeMillis();
        final String timestampName = String.valueOf(timestamp);
        // android.text.format.DateFormat uses the device's default time zone.
        final String timeString = DateFormat.format("yyyyMMdd_HHmmss", timestamp).toString();
        final String suffix = timestampName.substring(timestampName.length() - 4);
        return String.format(Locale.getDefault(), "%s_%s_%s.%s", functionName.getValue(), timeString, suffix, extension);
    }

    /**
     * Creates a name with a timestamp suffix.
     * <p>
     * The name format: PS_name_millisecond.jpg
     * Example:
     * PS_Photo Editor_2222.jpg
     *
     * @param signature the prefix of the name
     * @param baseName the name to the saved photo is used as a base name of output file
     * @param defaultExt the extension by default is used if can't extract the extension from baseName
     * @return result name
     */
    public static String createNameWithTimestamp(final String signature, final String baseName, final String defaultExt) {
        final String timeNowString = String.valueOf(System.currentTimeMillis());

        String ext;
        // An empty or null baseName returns the digits plus defaultExt, with no signature or
        // underscore.
        if (TextUtils.isEmpty(baseName)) {
            return timeNowString + defaultExt;
        } else {
            final int dotLastIndex = baseName.lastIndexOf(".");
            // An extension counts only if a character follows the last dot, and ext keeps that
            // dot. With "PS", "photo.png" and millis ending 2222, the result is
            // "PS_photo_2222.png".
            if (dotLastIndex != -1 && (dotLastIndex + 1) < baseName.length()) {
                ext = baseName.substring(dotLastIndex);
                String photoName = baseName.substring(0, dotLastIndex);
                if (TextUtils.isEmpty(ext)) {
                    ext = defaultExt;
                }
                String numbers = timeNowString.substring(timeNowString.length() - 4);
                return signature + "_" + photoName + "_" + numbers + ext;
            } else {
                // With no dot or a trailing dot, the whole baseName is kept and no underscore
                // precedes the digits. "photo." gives "PS_photo.2222" plus defaultExt, so
                // defaultExt must carry its own dot.
                String numbers = timeNowString.substring(timeNowString.length() - 4);
                return signature + "_" + baseName + numbers + defaultExt;
            }
        }
    }

    /**
     * Creates a name with a timestamp from mime type.
     * <p>
     * The file name created by {@link #createFileName}.
     *
     * @param functionName selected name of function
     * @param mimeType     the mime type that is used as the source for the extension extraction
     * @return result name
     */
    public static String createFileNameFromMime(@NonNull final FunctionName functionName, final String mimeType) {
        final String extension = MimeUtils.getExtensionFromMimeType(mimeType);
        // isEmpty also treats null as empty, so an unknown mime type falls back to "jpg".
        // Extensions here carry no dot.
        return createFileName(functionName, TextUtils.isEmpty(extension) ? "jpg" : extension);
    }

    /**
     * Returns the absolute path to the directory on the filesystem used exclusively
     * for storing cache files.
     * @return the cache directory
     */
    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }


    public static String getPictureDirectory() {
        // Uses its own "PhotoCompressor" literal, not FOLDER_NAME, so renaming one leaves the
        // other as it was.
        return CollectionUris.buildPath(Environment.DIRECTORY_PICTURES, "PhotoCompressor");
    }
}
