package imaging

import android.content.ContentResolver
import android.graphics.Bitmap
import media.CollectionUris
import mime.MimeUtils
import saving.SaveFailure
import saving.SaveResult
import saving.SaveSuccess
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** Saves bitmaps as new images in the MediaStore. */
object ImageSaver {

    /**
     * Encodes [bitmap] in [format] at [quality] and saves it as "[name].<ext>" in [folder] (relative
     * to the storage root). [mimeType] names the type recorded; null takes the format's.
     */
    fun save(
        resolver: ContentResolver,
        bitmap: Bitmap,
        folder: String,
        name: String,
        format: Bitmap.CompressFormat,
        quality: Int,
        mimeType: String?
    ): SaveResult {
        val mime = mimeType ?: when (format) {
            Bitmap.CompressFormat.PNG -> "image/png"
            Bitmap.CompressFormat.JPEG -> "image/jpeg"
            else -> "image/webp"
        }
        val fileName = name + "." + MimeUtils.getExtensionFromMimeType(mime)
        val bytes = ByteArrayOutputStream().use {
            if (!bitmap.compress(format, quality, it)) return SaveFailure("ImageSaver: $fileName could not be encoded")
            it.toByteArray()
        }
        val uri = CollectionUris.insertImage(
            resolver, ByteArrayInputStream(bytes), folder, fileName,
            bitmap.width, bitmap.height, 0, bytes.size.toLong()
        ) ?: return SaveFailure("ImageSaver: $fileName could not be saved")
        return SaveSuccess(uri, fileName, bitmap.width, bitmap.height, bytes.size.toLong())
    }
}
