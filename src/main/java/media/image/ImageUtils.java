/*
 * Static image operations on content Uris: format conversion, resizing, and rotate/flip. Each one
 * decodes the full source, transforms it in memory, encodes it to a byte array and inserts that as
 * a new image in the picture directory through CollectionUris. All three decode through
 * decodeBitmap, which uses ImageDecoder on Android P and later, and BitmapFactory plus an EXIF
 * rotation before that. Failures differ by entry point: convertFormat throws, while resizeImage
 * and rotateImage return an ImageResult carrying a message.
 */
package media.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.lorretec.media.MediaInfo;
import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.core.FunctionName;
import com.ps.photoeditor.exception.InvalidParamsException;
import com.ps.photoeditor.ui.compress.ImageResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.exifinterface.media.ExifInterface;

import app.logging.AppLogger;
import media.CollectionUris;
import app.photo.util.FileNames;
import media.MediaUriLoader;
import mime.MimeUtils;
import resize.ResizeParams;
import transform.BitmapTransforms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class ImageUtils {
    /**
     * resizeImage uses this when the requested quality is 0 or below.
     */
    public static final int DEFAULT_QUALITY = 100; //默认质量为100
    /**
     * The three-argument convertFormat uses this quality.
     */
    public static final int CONVERT_QUALITY = 80; //转换格式质量


    /**
     *改变图片的格式outputMimeType
     * */
    @WorkerThread
    @Nullable
    public static Uri convertFormat(Context context, Uri imageUri, String outputMimeType) throws Exception{
        // Same checks and output as the four-argument form, at quality 80.
        return convertFormat(context, imageUri, outputMimeType, CONVERT_QUALITY);
    }

    /** As above, at the given quality (JPEG and WEBP; PNG ignores it). */
    @WorkerThread
    @Nullable
    public static Uri convertFormat(Context context, Uri imageUri, String outputMimeType, int quality) throws Exception{
        // A null context or Uri is logged and then throws InvalidParamsException; each later
        // failure in this method also throws.
        if (context == null || imageUri == null) {
            AppLogger.error("ImageConverter convert params is null.");
            throw new InvalidParamsException("ImageConverter convert params is null.");
        }
        final ContentResolver resolver = context.getContentResolver();
        // MediaInfo is only checked for presence here; the source MIME type plays no part in the
        // output.
        MediaInfo imageInfo = MediaUriLoader.getMediaInfo(resolver, imageUri);
        if (imageInfo == null) {
            throw new NullPointerException("ImageConverter imageInfo is null.");
        }

        String extension = MimeUtils.getExtensionFromMimeType(outputMimeType);

        // Anything other than image/jpeg, image/png or image/webp (case-insensitive) is rejected
        // before decoding.
        Bitmap.CompressFormat format = getCompressFormat(outputMimeType);
        if (format == null) {
            throw new UnsupportedEncodingException("Only support jpg/png/webp formats.");
        }
        // Decoded at full size with no subsampling, so a large source needs memory for every
        // pixel.
        Bitmap compressBitmap = decodeBitmap(resolver, imageUri);
        if (compressBitmap == null) {
            throw new NullPointerException("convert() bitmap is null");
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Quality affects JPEG and WEBP; PNG is lossless and ignores it.
        compressBitmap.compress(format, quality, baos);
        byte[] byteArray = baos.toByteArray();
        String outputName = FileNames.createFileName(FunctionName.FORMAT_CONVERTER_FOLDER, extension);
        // The output dimensions come from the decoded bitmap, and the rotation argument is 0, as
        // in resizeImage and rotateImage.
        Uri insertUri = CollectionUris.insertImage(resolver, new ByteArrayInputStream(byteArray),
                FileNames.getPictureDirectory(), outputName,
                compressBitmap.getWidth(), compressBitmap.getHeight(), 0);
        return insertUri;
    }

    // 兼容BitmapFactory
    @Nullable
    public static Bitmap decodeBitmap(ContentResolver resolver, Uri uri){
        try {
            // ImageDecoder is used from API 28 on; older releases fall back to BitmapFactory with
            // a manual EXIF rotation. An IOException on the ImageDecoder path yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ImageDecoder.Source source = ImageDecoder.createSource(resolver, uri);
                return ImageDecoder.decodeBitmap(source);
            } else {
                return decodeBitmapWithExif(resolver, uri);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 兼容BitmapFactory 兼容Exif 兼容Rotate
    @Nullable
    public static Bitmap decodeBitmapWithExif(ContentResolver resolver, Uri uri) {
        InputStream inputStream;
        // 1 is the EXIF value for normal orientation, and it is kept when no tag can be read.
        int orientation = 1;

        Bitmap bitmap = null;

        try {
            // This first stream is used only to decode pixels. EXIF is read from a second stream
            // opened below because this one has been consumed.
            inputStream = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap == null)
            return null;

        // EXIF is read only when MediaInfo resolves; otherwise the bitmap is returned unrotated.
        MediaInfo imageInfo = MediaUriLoader.getMediaInfo(resolver, uri);
        if (imageInfo != null) {
            inputStream = null;
            try {
                inputStream = resolver.openInputStream(uri);
                if (inputStream != null) {
                    ExifInterface exifReader = new ExifInterface(inputStream);
                    orientation = exifReader.getAttributeInt("Orientation", 1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.d("EXIF", "Exif: " + orientation);

            // Orientation 1 returns the decoded bitmap itself, with no copy.
            if (orientation == 1) {
                return bitmap;
            }

            // Any other value, including the mirrored orientations 2, 4, 5 and 7, leaves the
            // matrix as identity, so no rotation is applied.
            Matrix matrix = new Matrix();

            // EXIF方向值6、3、8分别对应顺时针旋转90、180、270度
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }

            // filter true smooths the resampled pixels; a 90 or 270 degree rotation swaps width
            // and height.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        } else {
            return bitmap;
        }
    }

    /**
     * 根据给定的宽和高进行拉伸
     *
     * @param originalWidth  原图宽度
     * @param originalHeight 原图高度
     * @param destWidth      目标图片宽度
     * @param destHeight     目标图片高度
     * @return new int[]{width, height}
     */
    public static int[] getAdaptiveSize(int originalWidth, int originalHeight, int destWidth, int destHeight) {
        // Exactly one target side must be positive, and the other is derived to keep the source
        // aspect ratio. Example: 4000x3000 with destWidth 800 and destHeight 0 gives height
        // (int)(3000*800/4000) = 600, so the result is {800, 600}. Both targets positive, both
        // non-positive, or a non-positive source side all yield {0, 0}.
        int width = originalWidth;
        int height = originalHeight;
        if (width > 0 && height > 0) {
            if (destWidth <= 0 && destHeight > 0) { // destWidth <= 0, 以目标高度为准
                // width * destHeight is multiplied as an int before the float factor applies, so
                // the product must fit in an int; the cast then truncates toward zero.
                width = (int) (width * destHeight * 1.0f / height);
                height = destHeight;
                return new int[]{width, height};
            } else if (destHeight <= 0 && destWidth > 0) { // destHeight <= 0, 以目标宽度为准
                height = (int) (height * destWidth * 1.0f / width);
                width = destWidth;
                return new int[]{width, height};
            } else {
                AppLogger.error("getAdaptiveSize failed: destWidth 或者 destHeight 必须有一个小于等于0");
                return new int[]{0, 0};
            }
        } else {
            AppLogger.error("getAdaptiveSize failed: 原始的宽和高必须大于0");
            return new int[]{0, 0};
        }
    }

    /**
     *
     * @param mimeType 媒体文件的mimeType
     * */
    public static Bitmap.CompressFormat getCompressFormat(String mimeType) {
        // The comparison is case-insensitive; any other type, including null, gives null, which
        // convertFormat treats as unsupported.
        if("image/jpeg".equalsIgnoreCase(mimeType)){
            return Bitmap.CompressFormat.JPEG;
        }else if("image/png".equalsIgnoreCase(mimeType)){
            return Bitmap.CompressFormat.PNG;
        }else if("image/webp".equalsIgnoreCase(mimeType)){
            return Bitmap.CompressFormat.WEBP;
        }else {
            return null;
        }
    }

    /**
     * 调整图片尺寸
     *
     * @param context   不可缺少的参数. 用来获取ContentResolver
     * @param mediaItem 图片对象
     * @param params    业务接口请求参数
     */
    @WorkerThread
    @NonNull
    public static ImageResult resizeImage(Context context, MediaItem mediaItem, ResizeParams params) {
        // Failures return an ImageResult with a message instead of throwing. The output is always
        // JPEG, whatever the source type.
        if (context == null) {
            return new ImageResult("resize failed: Context is null");
        }
        if (params == null) {
            return new ImageResult("resize failed: PhotoResizeInfo is null");
        }

        if (mediaItem == null) {
            return new ImageResult("resize failed: MediaItem is null");
        }

        final ContentResolver resolver = context.getContentResolver();
        mediaItem.getMimeType();

        // Full-size decode; orientation is handled as decodeBitmap handles it.
        Bitmap bitmap = decodeBitmap(context.getContentResolver(), mediaItem.getUri());
        if (bitmap == null) {
            return new ImageResult("resize failed: decodeImage return null");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] sizeNew;
        // Size mode delegates to getAdaptiveSize, so exactly one of destWidth and destHeight must
        // be positive.
        if (params.resizeBySize) {
            final int destWidth = params.destWidth;
            final int destHeight = params.destHeight;
            //获取调整后的尺寸
            sizeNew = getAdaptiveSize(width, height, destWidth, destHeight);
        } else {
            // Percent mode truncates: 50 percent of 4001x3001 gives 2000x1500.
            final float per = params.percent / 100.0F;
            sizeNew = new int[]{
                    (int) (bitmap.getWidth() * per),
                    (int) (bitmap.getHeight() * per)
            };
        }

        final int destWidth = sizeNew[0];
        final int destHeight = sizeNew[1];

        // Catches a {0, 0} from getAdaptiveSize and a percent small enough to truncate a side to
        // 0.
        if (destWidth <= 0 || destHeight <= 0) {
            AppLogger.warn("ImageResizer size error: destWidth <= 0 || destHeight <= 0");
            return new ImageResult("ImageResizer size error: destWidth <= 0 || destHeight <= 0");
        }

        // 调整bitmap大小
        Bitmap newBitmap = null;
        // Only OutOfMemoryError is caught here, and it leaves newBitmap null.
        try {
            newBitmap = Bitmap.createScaledBitmap(bitmap,
                    destWidth, destHeight, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            AppLogger.warn("ImageUtils resize() want bitmap size: width= " + destWidth
                    + " height= " + destHeight);
        }
        if (newBitmap == null) {
            // After an out-of-memory failure, the result carries the larger requested side instead
            // of a message.
            return new ImageResult(Math.max(destWidth, destHeight));
        }

        // A quality of 0 or below falls back to DEFAULT_QUALITY.
        int quality = params.quality;
        // 压缩默认为100
        if (quality <= 0) {
            quality = DEFAULT_QUALITY;
        }
        String outputName = FileNames.createFileName(FunctionName.RESIZE_FOLDER, "jpg");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] byteArray = baos.toByteArray();

        Uri insertUri = CollectionUris.insertImage(resolver, new ByteArrayInputStream(byteArray),
                FileNames.getPictureDirectory(), outputName,
                destWidth, destHeight, 0);
        // The reported size is the JPEG byte count, and the dimensions are the requested ones.
        return new ImageResult(insertUri, byteArray.length, destWidth, destHeight);
    }

    @WorkerThread
    @Nullable
    public static ImageResult rotateImage(Context context, Uri sourceUri, int degrees, boolean mirrorH, boolean mirrorV) {
        // Like resizeImage, this reports failures through ImageResult messages instead of
        // throwing.
        if (context == null || sourceUri == null) {
            AppLogger.error("ImageConverter rotate params is null.");
            return new ImageResult("ImageConverter rotate params is null.");
        }
        final ContentResolver resolver = context.getContentResolver();
        // MediaInfo must resolve, because its display name later picks the output format.
        MediaInfo imageInfo = MediaUriLoader.getMediaInfo(resolver, sourceUri);
        if (imageInfo == null) {
            return new ImageResult("ImageConverter imageInfo is null.");
        }


        Bitmap bitmap = decodeBitmap(resolver, sourceUri);
        if (bitmap == null) {
            return new ImageResult("ImageConverter convert() bitmap is null");
        }
        // A null from the transform is reported with the same message as missing parameters.
        final Bitmap compressBitmap = BitmapTransforms.rotateAndFlip(bitmap, degrees, mirrorH, mirrorV);
        if (compressBitmap == null) {
            return new ImageResult("ImageConverter rotate params is null.");
        }
        String outputFormat;
        Bitmap.CompressFormat format;
        // The MIME type is guessed from the display name, not the content. A PNG name keeps PNG;
        // every other name, WEBP included, becomes JPEG at quality 100.
        String imageMimeType = MimeUtils.getMimeTypeFromName(imageInfo.getDisplayName());
        if ("image/png".equalsIgnoreCase(imageMimeType)) {
            format = Bitmap.CompressFormat.PNG;
            outputFormat = "png";
        } else {
            format = Bitmap.CompressFormat.JPEG;
            outputFormat = "jpeg";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compressBitmap.compress(format, 100, baos);
        byte[] byteArray = baos.toByteArray();

        String fileName = FileNames.createFileName(FunctionName.ROTATE_FOLDER, outputFormat);
        Uri insertUri = CollectionUris.insertImage(resolver, new ByteArrayInputStream(byteArray),
                FileNames.getPictureDirectory(), fileName,
                compressBitmap.getWidth(), compressBitmap.getHeight(), 0);
        // The dimensions come from the transformed bitmap, so they reflect any width and height
        // swap the transform makes.
        return new ImageResult(insertUri, byteArray.length,
                compressBitmap.getWidth(), compressBitmap.getHeight());
    }
}
