package resizing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import base.EventFlow
import com.lorretec.media.MediaStoreItem
import com.lorretec.picker.MediaItem
import com.ps.photoeditor.R
import com.ps.photoeditor.ui.compress.ImageResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaUriLoader
import media.image.ImageUtils
import resize.ResizeParams

/**
 * The resize settings (kept across recreation) and the batch resize. Mode 0 resizes by [percent],
 * mode 1 to the width and height typed (a side left empty keeps the aspect ratio).
 */
class PhotosResizeViewModel(application: Application) : AndroidViewModel(application) {

    val percent = MutableStateFlow(50)
    val quality = MutableStateFlow(80)
    val keepOriginalQuality = MutableStateFlow(true)
    val presetIndex = MutableStateFlow(0)
    val widthText = MutableStateFlow("800")
    val heightText = MutableStateFlow("")

    /** True while a batch is being resized. */
    val resizeState = MutableStateFlow(false)

    /** A message for the user about the settings; null when there is none. */
    val outputState = MutableStateFlow<String?>(null)

    /** The results of each finished batch, one per item in order. */
    val resizeResults = EventFlow<List<ImageResult>>()

    fun startResize(items: List<MediaStoreItem>) {
        val params = ResizeParams()
        params.resizeBySize = presetIndex.value == 1
        params.percent = percent.value.toFloat()
        params.destWidth = widthText.value.trim().toIntOrNull() ?: 0
        params.destHeight = heightText.value.trim().toIntOrNull() ?: 0
        // Kept quality saves at 100.
        params.quality = if (keepOriginalQuality.value) 100 else quality.value
        if (params.resizeBySize && params.destWidth <= 0 && params.destHeight <= 0) {
            outputState.value = getApplication<Application>().getString(R.string.message_photo_resize_please_setup_width_or_height)
            return
        }
        outputState.value = null
        AppLogger.log("Photo resize params info: $params")
        resizeState.value = true
        viewModelScope.launch {
            val app = getApplication<Application>()
            val results = withContext(Dispatchers.IO) {
                items.map { toKotlinForm(ImageUtils.resizeImage(app, MediaItem(it.uri), params)) }
            }
            resizeState.value = false
            resizeResults.send(results)
        }
    }

    /** ImageUtils gives plain results; the result screen tells them apart by form. */
    private fun toKotlinForm(result: ImageResult): ImageResult {
        val uri = result.uri
        return when {
            result.skipped -> ImageResult.Skipped(result.size)
            uri != null -> ImageResult.Success(
                uri,
                MediaUriLoader.getMediaInfo(getApplication<Application>().contentResolver, uri)?.displayName,
                result.width, result.height, result.size
            )
            else -> ImageResult.Error(result.error)
        }
    }
}
