/*
 * Resizes a list of media-store images one at a time on the IO dispatcher and saves each result as
 * a new JPEG. ResizeHelper.resize decodes each item, hands the bitmap to resizeBitmap, collects
 * one ImageResult per item in input order and posts a percentage to progress after each item.
 * resizeBitmap turns the TargetSize into pixel dimensions, scales, picks the JPEG quality and
 * saves. It takes ownership of the decoded bitmap and recycles it on every path.
 */
package com.ps.photoeditor.engine

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.logging.AppLogger
import com.lorretec.media.MediaStoreItem
import com.ps.photoeditor.core.FunctionName
import com.ps.photoeditor.ui.compress.ImageResult
import imaging.ImageSaver
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import media.image.ImageUtils
import paths.PathUtils
import resizing.AdaptiveSize
import resizing.PercentSize
import resizing.TargetSize
import saving.SaveFailure
import saving.SaveSuccess

/**
 * A null entry in items becomes an Error result rather than being dropped, so the results line up
 * with items by index.
 */
class ResizeHelper(
    private val context: Context,
    private val items: List<MediaStoreItem?>,
    private val size: TargetSize,
    private val progress: MutableLiveData<Int>
) {

    suspend fun resize(): List<ImageResult> = withContext(Dispatchers.IO) {
        val results = ArrayList<ImageResult>()
        val total = items.size
        for (index in items.indices) {
            // Cancellation is checked before each item, so a cancelled job throws between images
            // and no partial list is returned.
            coroutineContext.ensureActive()
            val item = items[index]
            val result = if (item == null) {
                ImageResult.Error("resize failed: MediaItem is null")
            } else {
                val contentResolver = context.contentResolver
                val bitmap = ImageUtils.decodeBitmap(context.contentResolver, item.uri)
                if (bitmap == null) {
                    ImageResult.Error("resize failed: decodeImage return null")
                } else {
                    resizeBitmap(contentResolver, bitmap, size)
                }
            }
            results.add(result)
            withContext(Dispatchers.Main) {
                // Progress is items done over the total as a whole percent, truncated: with 3
                // items it posts 33, 66, then 100. An empty list posts nothing and returns an
                // empty list.
                progress.postValue(((index + 1f) / total * 100f).toInt())
            }
        }
        results
    }
}

/**
 * The result is built inside run so the OutOfMemoryError branch can leave early with return@run
 * while the finally block still recycles the source and any scaled copy.
 */
private fun resizeBitmap(contentResolver: android.content.ContentResolver, bitmap: Bitmap, size: TargetSize): ImageResult {
    var destBitmap: Bitmap? = null
    val result = run {
        return@run try {
            val srcWidth = bitmap.width
            val srcHeight = bitmap.height
            val (destWidth, destHeight) = when (size) {
                is AdaptiveSize -> {
                    // Only one side may be given; the other one follows the source aspect ratio.
                    val dimensions = if (srcWidth > 0 && srcHeight > 0) {
                        when {
                            size.width <= 0 && size.height > 0 -> {
                                // Example: a 4000x3000 source with height 600 and width 0 gives
                                // width 4000*600/3000 = 800, so 800x600.
                                intArrayOf(
                                    (srcWidth * size.height * 1f / srcHeight).toInt(),
                                    size.height
                                )
                            }

                            size.height <= 0 && size.width > 0 -> {
                                intArrayOf(
                                    size.width,
                                    (srcHeight * size.width * 1f / srcWidth).toInt()
                                )
                            }

                            else -> {
                                Log.e("AndroidX", "getAdaptiveSize failed: destWidth 或者 destHeight 必须有一个小于等于0")
                                // Both sides set, or neither, yields 0x0, which the size check
                                // below turns into an Error.
                                intArrayOf(0, 0)
                            }
                        }
                    } else {
                        Log.e("AndroidX", "getAdaptiveSize failed: 原始的宽和高必须大于0")
                        intArrayOf(0, 0)
                    }
                    Pair(dimensions[0], dimensions[1])
                }

                is PercentSize -> {
                    // Example: percent 50 on 4000x3000 gives 2000x1500. A small percent can
                    // truncate a side to 0, which the check below catches.
                    val scale = size.percent / 100f
                    Pair((srcWidth * scale).toInt(), (srcHeight * scale).toInt())
                }
            }
            if (destWidth <= 0 || destHeight <= 0) {
                android.util.Log.d(
                    "AndroidX",
                    "ImageResizer size error: destWidth <= 0 || destHeight <= 0"
                )
                bitmap.recycle()
                ImageResult.Error("ImageResizer size error: destWidth <= 0 || destHeight <= 0")
            } else {
            destBitmap = try {
                Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true)
            } catch (oom: OutOfMemoryError) {
                oom.printStackTrace()
                AppLogger.info("ImageUtils resize() want bitmap size: width= $destWidth height= $destHeight")
                // A failed allocation reports a skip carrying the larger requested side, e.g. 8000
                // for 8000x6000, instead of an error. destBitmap is still null here, so only the
                // source is recycled.
                return@run ImageResult.Skipped(max(destWidth, destHeight).toLong())
            }
            // A non-positive size.quality saves at quality 100. Any other value is clamped into
            // 1..100.
            val quality = if (size.quality > 0) size.quality.coerceIn(1, 100) else 100
            // Output goes to the resize folder under the shared image path and is JPEG whatever
            // the source format was.
            val imageName = PathUtils.imageName(FunctionName.RESIZE_FOLDER)
            val folder = PathUtils.getImageFolderPath()
            when (val saved = ImageSaver.save(contentResolver, destBitmap, folder, imageName, Bitmap.CompressFormat.JPEG, quality, null)) {
                is SaveSuccess -> ImageResult.Success(saved.uri, saved.name, saved.width, saved.height, saved.size)
                is SaveFailure -> ImageResult.Error(saved.message)
            }
            }
        } finally {
            val scaled = destBitmap
            // createScaledBitmap can return the source itself when the size is unchanged, so the
            // scaled bitmap is recycled only when it is a distinct object.
            if (scaled != null && scaled !== bitmap) scaled.recycle()
            bitmap.recycle()
        }
    }
    return result
}
