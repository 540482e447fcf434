/*
 * Rotates and optionally mirrors a batch of media-store images on the IO dispatcher and saves each
 * as a new file. RotateHelper.rotate walks the items in order, turns a missing uri into an Error,
 * and passes the rest to rotateItem, posting a whole percentage to progress after each item.
 * rotateItem reads the image's metadata to choose PNG or JPEG, decodes, transforms with one
 * Matrix, saves at quality 100 and recycles both bitmaps.
 */
package com.ps.photoeditor.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.util.Log
import com.lorretec.media.MediaStoreItem
import com.ps.photoeditor.core.FunctionName
import com.ps.photoeditor.ui.compress.ImageResult
import androidx.lifecycle.MutableLiveData
import imaging.ImageSaver
import media.MediaUriLoader
import media.image.ImageUtils
import mime.MimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import paths.PathUtils
import saving.SaveFailure
import saving.SaveSuccess

class RotateHelper(
    private val context: Context,
    private val items: List<MediaStoreItem>,
    private val rotation: Int,
    private val flipHorizontal: Boolean,
    private val flipVertical: Boolean,
    private val progress: MutableLiveData<Int>
) {

    suspend fun rotate(): List<ImageResult> = withContext(Dispatchers.IO) {
        val results = ArrayList<ImageResult>()
        val total = items.size
        for (index in items.indices) {
            // Cancellation is checked before each item, so a cancelled job throws between images.
            coroutineContext.ensureActive()
            val item = items[index]
            val uri = item.uri
            val result = if (uri == null) {
                val message = "ImageConverter rotate params is null."
                Log.e("AndroidX", message)
                ImageResult.Error(message)
            } else {
                rotateItem(context, uri, rotation, flipHorizontal, flipVertical)
            }
            results.add(result)
            withContext(Dispatchers.Main) {
                progress.postValue(((index + 1f) / total * 100f).toInt())
            }
        }
        results
    }
}

private fun rotateItem(
    context: Context,
    uri: Uri,
    rotation: Int,
    flipHorizontal: Boolean,
    flipVertical: Boolean
): ImageResult {
    val contentResolver = context.contentResolver
    // The metadata must load before anything else; if it cannot be read, the image is never
    // decoded.
    val imageInfo = MediaUriLoader.getMediaInfo(contentResolver, uri)
        ?: run {
            val message = "ImageConverter imageInfo is null."
            return ImageResult.Error(message)
        }
    val bitmap = ImageUtils.decodeBitmap(contentResolver, uri)
        ?: run {
            val message = "ImageConverter convert() bitmap is null"
            return ImageResult.Error(message)
        }
    // The rotation is applied first, then the flip about the source's centre; flipping both axes
    // amounts to an extra 180 degree turn.
    val matrix = Matrix().apply {
        postRotate(rotation.toFloat())
        postScale(
            if (flipHorizontal) -1f else 1f,
            if (flipVertical) -1f else 1f,
            bitmap.width / 2f,
            bitmap.height / 2f
        )
    }
    // With a matrix, createBitmap sizes the result to the transformed bounds, so a 90 degree turn
    // of a 400x300 image gives 300x400. An identity matrix can return the source itself.
    val rotated =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    // PNG is kept only when the MIME type derived from the display name is image/png; every other
    // type, including an unknown one, is saved as JPEG.
    val compressFormat =
        if ("image/png".equals(
                MimeUtils.getMimeTypeFromName(imageInfo.displayName),
                ignoreCase = true
            )
        ) {
            Bitmap.CompressFormat.PNG
        } else {
            Bitmap.CompressFormat.JPEG
        }

    return try {
        val imageName = PathUtils.imageName(FunctionName.ROTATE_FOLDER)
        val folder = PathUtils.getImageFolderPath()
        when (val saved = ImageSaver.save(contentResolver, rotated, folder, imageName, compressFormat, 100, null)) {
            is SaveSuccess -> ImageResult.Success(saved.uri, saved.name, saved.width, saved.height, saved.size)
            is SaveFailure -> ImageResult.Error(saved.message)
            }
    } finally {
        // The transformed bitmap is recycled only when it is a distinct copy, so the source is not
        // recycled twice when no transform was applied.
        if (rotated !== bitmap) {
            rotated.recycle()
        }
        bitmap.recycle()
    }
}
