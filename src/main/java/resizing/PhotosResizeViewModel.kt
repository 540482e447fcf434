package resizing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import base.EventFlow
import com.lorretec.media.MediaStoreItem
import com.ps.photoeditor.R
import com.ps.photoeditor.engine.ResizeHelper
import com.ps.photoeditor.ui.compress.ImageResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The resize settings (kept across recreation) and the batch resize. Mode 0 resizes by [percent],
 * mode 1 to the width or the height typed, the other side keeping the aspect ratio (with both typed
 * nothing is resized).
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

    /** The percent of the batch done, as ResizeHelper posts it. */
    val progress = MutableLiveData<Int>()

    /** A message for the user (the settings, or why nothing was resized), each shown once as sent. */
    val outputState = EventFlow<String>()

    /** The results of each batch in which some photo was resized, one per item in order. */
    val resizeResults = EventFlow<List<ImageResult>>()

    fun startResize(items: List<MediaStoreItem>) {
        val bySize = presetIndex.value == 1
        val width = widthText.value.trim().toIntOrNull() ?: 0
        val height = heightText.value.trim().toIntOrNull() ?: 0
        // Kept quality saves at 100.
        val quality = if (keepOriginalQuality.value) 100 else quality.value
        if (bySize && width <= 0 && height <= 0) {
            outputState.send(getApplication<Application>().getString(R.string.message_photo_resize_please_setup_width_or_height))
            return
        }
        val size = if (bySize) AdaptiveSize(width, height, quality) else PercentSize(percent.value, quality)
        AppLogger.log("Photo resize params info: $size")
        progress.value = 0
        resizeState.value = true
        viewModelScope.launch {
            val results = ResizeHelper(getApplication<Application>(), items, size, progress).resize()
            resizeState.value = false
            if (results.any { it is ImageResult.Success }) {
                resizeResults.send(results)
            } else {
                outputState.send(results.firstOrNull()?.error ?: getApplication<Application>().getString(R.string.msg_unknown_error))
            }
        }
    }
}
