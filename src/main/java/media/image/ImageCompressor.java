/*
 * Shrinks an image behind a content Uri and saves the result as a new image. The constructor only
 * reads the pixel bounds. compressImage then picks a sample size from those bounds, decodes a
 * subsampled bitmap, applies the rotation reported by MediaInfo, re-encodes it and inserts it into
 * the given folder. setPreferPng only has effect if it is called before compressImage, and
 * calculateInSampleSize rewrites width and height.
 */
package media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.lorretec.media.MediaInfo;
import com.ps.photoeditor.core.FunctionName;
import com.ps.photoeditor.ui.compress.ImageResult;

import androidx.annotation.Nullable;

import media.CollectionUris;
import app.photo.util.FileNames;
import media.MediaUriLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageCompressor {
    public String folder;
    public Context context;
    public Uri uri;
    /**
     * Source pixel size from the bounds decode. It stays 0 when the Uri can't be opened, and
     * calculateInSampleSize rounds it up to an even number.
     */
    public int width;
    public int height;
    //优先使用png格式
    public boolean preferPng;

    /**
     * @param context  上下文
     * @param uri      图片文件的uri
     * @param folder   the folder the output is saved in, relative to the storage root
     */
    public ImageCompressor(Context context, Uri uri, String folder) {
        this.context = context;
        this.uri = uri;
        this.folder = folder;
        //初始化数据
        InputStream inputStream = openInputStream();
        if (inputStream != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // stream has to be opened again for the real decode.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeStream(inputStream, null, options);
            width = options.outWidth;
            height = options.outHeight;
            closeStream(inputStream);
        }
    }

    /**
     * 压缩图片
     */
    public ImageResult compressImage() {
        MediaInfo imageInfo = MediaUriLoader.getMediaInfo(context.getContentResolver(), uri);
        if (imageInfo == null) {
            return new ImageResult("getImageInfo failed");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size comes from the width and height measured in the constructor.
        options.inSampleSize = calculateInSampleSize();

        InputStream inputStream = openInputStream();
        Bitmap compressBitmap = BitmapFactory.decodeStream(inputStream, null, options);
        closeStream(inputStream);
        //根据uri图片的exif中的旋转角度，旋转图片
        int imageRotation = imageInfo.getRotate();
        // Rotation is applied after subsampling, so it is the reduced bitmap that gets rotated; a
        // 90 or 270 degree turn swaps the width and height read below.
        if (imageRotation > 0 && compressBitmap != null) {
            compressBitmap = rotateBitmap(compressBitmap, imageRotation);
        }

        if (compressBitmap == null) {
            return new ImageResult("compressBitmap is null");
        }
        int bitmapWidth = compressBitmap.getWidth();
        int bitmapHeight = compressBitmap.getHeight();
        // Fixed quality 60 for JPEG; PNG ignores the quality value.
        int quality = 60;
        String mimeType = "image/jpeg";
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (preferPng) {
            String oriMimeType = imageInfo.getMimeType();
            if ("image/png".equalsIgnoreCase(oriMimeType)) {
                mimeType = "image/png";
                compressFormat = Bitmap.CompressFormat.PNG;
            }

        }
        compressBitmap.compress(compressFormat, quality, baos);
        // The dimensions were read above because the bitmap can't be used after recycle.
        compressBitmap.recycle();
        byte[] compressByteArray = baos.toByteArray();
        final long compressSize = compressByteArray.length;
        // The file name's extension follows the chosen mimeType, so PNG output gets a PNG name.
        String compressFileName = FileNames.createFileNameFromMime(FunctionName.COMPRESS_FOLDER, mimeType);
        Uri insertUri = CollectionUris.insertImage(context.getContentResolver(),
                new ByteArrayInputStream(compressByteArray), folder, compressFileName,
                bitmapWidth, bitmapHeight, imageRotation);
        return new ImageResult(insertUri, compressSize, bitmapWidth, bitmapHeight);
    }

    // 计算压缩比例
    public int calculateInSampleSize() {
        // Each odd side is rounded up to even and written back to its field. Example: 4000x3000
        // gives a ratio of 0.75 and a long side below 4990, so the result is 2.
        int outWidth = width;
        //保证宽和高是可以整除的
        if (width % 2 == 1) {
            outWidth += 1;
        }
        width = outWidth;
        int outHeight = height;
        if (outHeight % 2 == 1) {
            outHeight += 1;
        }
        height = outHeight;

        // For ratios of 0.5 or less, the last branch divides longSide by 1280/ratio, which equals
        // shortSide/1280 rounded up: 6000x3000 gives ceil(2.34) = 3.
        int longSide = Math.max(outWidth, outHeight);
        int shortSide = Math.min(outWidth, outHeight);
        // The short side over the long side, in (0, 1]. With both sides 0 it is NaN, every
        // comparison fails, and the last branch yields (int) NaN = 0.
        final float longDivisionShort = (float) shortSide / longSide;
        if (longDivisionShort <= 1 && longDivisionShort > 0.5625) {
            //短边/长边的值如果在此范围内，长边<1664不压缩；长边<4990压缩到1/2；
            // 长边在4990~10240之间压缩到1/4；其余压缩到1/(长边/1280)
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide >= 4990 && longSide < 10240) {
                return 4;
            } else {
                // Example: a long side of 12800 gives 10.
                int multiple = longSide / 1280;
                return multiple == 0 ? 1 : multiple;
            }
            //0.5625 >= short/long > 0.5，选择压缩到1/(长边/1280)
        } else if (longDivisionShort <= 0.5625 && longDivisionShort > 0.5) {
            // Example: 3000x1600 has a ratio of about 0.533 and a long side of 3000, which gives
            // 2.
            int multiple = longSide / 1280;
            return multiple == 0 ? 1 : multiple;
            //其余情况按短边压缩到约1280计算倍数
        } else {
            //除不尽取ceil
            return (int) Math.ceil(longSide / (1280.0 / longDivisionShort));
        }
    }


    @Nullable
    public InputStream openInputStream() {
        InputStream inputStream = null;
        if (context != null && uri != null) {
            try {
                // Returns null when the context or uri is missing or the file isn't found, so
                // callers must handle a null stream.
                inputStream = context.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * Close errors are only printed and never rethrown.
     */
    private static void closeStream(@Nullable InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Bitmap rotateBitmap(Bitmap src, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // filter true smooths the rotated pixels.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public void setPreferPng(boolean preferPng) {
        this.preferPng = preferPng;
    }
}
