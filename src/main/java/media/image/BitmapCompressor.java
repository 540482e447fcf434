/*
 * Encodes a Bitmap as JPEG and binary-searches the quality setting so the output lands between 80%
 * of maxSize and maxSize bytes. Each try takes the midpoint of the [left, right] quality range.
 * Output that is too small raises the lower bound, and output that is too large lowers the upper
 * bound. The search stops at the first size in range or after maxTries, and returns the last
 * encoding tried, or null if maxTries is not positive.
 */
package media.image;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
    public static byte[] compressToMaxSize(Bitmap bitmap, long maxSize, int maxTries) {
        byte[] byteArray = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int left = 0;
        int right = 100;
        int compressRatio;
        // Example: maxSize 500000 gives minSize 400000, so any JPEG from 400000 to 500000 bytes is
        // accepted.
        long minSize = (long) (maxSize * 0.8d);
        try {
            for (int i = 0; i < maxTries; i++) {
                compressRatio = (left + right) / 2;
                Log.d("HHH", "压缩比例: " + compressRatio);
                // The stream is reset so each try's bytes replace the previous try's instead of
                // being appended to them.
                outputStream.reset();
                //quality越小 文件越小
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressRatio, outputStream);
                byteArray = outputStream.toByteArray();
                if (byteArray.length < minSize) {
                    left = compressRatio;
                } else if (byteArray.length > maxSize) {
                    right = compressRatio;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception ends the search, and the last array produced before it is still
            // returned.
            e.printStackTrace();
        }
        return byteArray;
    }
}
