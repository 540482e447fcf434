/*
 * Compresses a content image to JPEG near a byte target and stores the result as a new image in a
 * folder. It reads the source metadata, decodes the bitmap, and then binary-searches JPEG quality
 * until the output size falls between 90% and 100% of targetSize or the attempts run out. The last
 * encoding tried is inserted through CollectionUris with the source size and rotation. ImageResult
 * carries either the new Uri and dimensions or an error message.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lorretec.media.MediaInfo;
import com.ps.photoeditor.core.FunctionName;
import com.ps.photoeditor.ui.compress.ImageResult;

import androidx.annotation.Nullable;

import app.logging.AppLogger;
import media.CollectionUris;

import media.image.ImageUtils;

import media.MediaUriLoader;

import app.photo.util.FileNames;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class ImageCompressor {

    /**
     * Returns an error ImageResult when metadata or decoding fails, or when no encoding was
     * produced.
     */
    public static ImageResult compressImage(Context context, String folder, Uri imageUri, long targetSize, int maxCompressAttempts) {
        MediaInfo baseInfo = MediaUriLoader.getMediaInfo(context.getContentResolver(), imageUri);
        if (baseInfo == null) {
            return new ImageResult("getBaseInfo failed");
        }
        String imgName = baseInfo.getDisplayName();
        String[] imgInfo = splitFileName(imgName);
        String imgNameWithoutExtension;
        if (imgInfo != null && imgInfo.length == 2) {
            imgNameWithoutExtension = imgInfo[0];
        } else {
            imgNameWithoutExtension = "";
        }
        if (TextUtils.isEmpty(imgNameWithoutExtension)) {
            imgNameWithoutExtension = String.valueOf(System.currentTimeMillis());
        }
        // The output name comes from FileNames with a jpg extension, not from the source name.
        String fileName = FileNames.createFileName(FunctionName.COMPRESS_FOLDER, "jpg");

        Bitmap bitmap = ImageUtils.decodeBitmap(context.getContentResolver(), imageUri);
        if (bitmap == null) {
            return new ImageResult("BitmapFactory.decodeStream failed: FileNotFoundException");
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int quality;
        int high = 100;
        int low = 0;
        quality = high;

        byte[] data = null;
        long size = 0;
        // Example: a targetSize of 100000 gives an accepted window of 90000 to 100000 bytes.
        long lowerBound = (long) (0.9 * targetSize);
        // 二分查找满足目标大小的压缩质量
        for (int i = 0; i < maxCompressAttempts; i++) {
            // The bounds start at 0 and 100, so the first try is 50. If that gives 120000 bytes,
            // high becomes 50 and the next try is 25. Because each bound is set to quality itself,
            // the result never reaches 100 and can repeat, so maxCompressAttempts is what ends the
            // loop.
            quality = (low + high) / 2;
            try {
                AppLogger.log("Try compress quality: " + quality);
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                data = baos.toByteArray();
                // Output that is too small raises the lower bound, so the next try uses higher
                // quality.
                if (data.length < lowerBound) {
                    low = quality;
                } else if (data.length > targetSize) {
                    high = quality;
                } else {
                    // The size is inside the window, so this quality is kept.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If encoding throws, the search stops. data keeps the last successful encoding,
                // or stays null if none succeeded.
                break;
            }
        }
        AppLogger.log("Final compress quality: " + quality);
        // data is also null when maxCompressAttempts is zero or negative. When the attempts run
        // out, data holds the last try even if it missed the window.
        if (data == null) {
            return new ImageResult("resultData is null");
        }
        size = data.length;

        InputStream inputStream = new ByteArrayInputStream(data);
        // The width and height stored are the decoded bitmap's, and the rotation is taken from the
        // source metadata.
        Uri resultUri = CollectionUris.insertImage(context.getContentResolver(), inputStream, folder,
                fileName, width, height, baseInfo.getRotate(), size);
        return new ImageResult(resultUri, size, width, height);
    }

    /**
     * Splits a path's last segment at its final dot into name and extension. For example,
     * "dir/a.tar.gz" gives ["a.tar", "gz"] and ".hidden" gives ["", "hidden"]. Returns null for
     * empty input or a name with no dot.
     */
    @Nullable
    public static String[] splitFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.contains(File.separator)) {
            int index = path.lastIndexOf(File.separator) + 1;
            // A trailing separator puts index at the end, so the whole path is kept unchanged.
            if (index < path.length())
                path = path.substring(index);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.contains(".")) {
            String[] result = null;
            try {
                int index = path.lastIndexOf(".");
                result = new String[]{path.substring(0, index), path.substring(index + 1)};
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        } else {
            return null;
        }
    }
}
