package formatconvert

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import base.EventFlow
import com.lorretec.media.MediaInfo
import com.lorretec.media.MediaStoreItem
import com.ps.photoeditor.R
import com.ps.photoeditor.ui.compress.ImageResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaUriLoader
import media.image.ImageUtils

/** The photos to convert, the chosen format and quality (kept across recreation), and the batch. */
class ConvertViewModel(application: Application) : AndroidViewModel(application) {

    /** Written from the intent; the screen reads it back at once as [selectedUris]. */
    val pendingUris = MutableStateFlow(ArrayList<Uri>())
    val selectedUris: StateFlow<ArrayList<Uri>> = pendingUris

    val quality = MutableStateFlow(ImageUtils.CONVERT_QUALITY)

    /** Index of the chosen format button. */
    val formatIndex = MutableStateFlow(0)

    private val loading = MutableStateFlow(false)

    /** True while a batch is being converted. */
    val statusFlow: StateFlow<Boolean> = loading

    private val results = EventFlow<List<ImageResult>>()

    /** The results of a batch in which some photo was converted, one per photo in order. */
    val resultFlow: Flow<List<ImageResult>> = results.flow

    /** Why a batch gave nothing. */
    val messages = EventFlow<String>()

    /** The photos of the last batch with their info, paired by index with its results. */
    var origins: List<MediaStoreItem> = emptyList()
        private set

    /** Converts the selected photos to [mimeType] ("" keeps each photo's own format). */
    fun startConvert(mimeType: String) {
        val uris = ArrayList(selectedUris.value)
        val quality = quality.value
        loading.value = true
        viewModelScope.launch {
            val resolver = getApplication<Application>().contentResolver
            val (items, list) = withContext(Dispatchers.IO) {
                val items = uris.map { MediaStoreItem(it, MediaUriLoader.getMediaInfo(resolver, it) ?: MediaInfo()) }
                items to items.map { convert(it, mimeType, quality) }
            }
            origins = items
            loading.value = false
            if (list.any { it is ImageResult.Success }) {
                results.send(list)
            } else {
                messages.send(list.firstOrNull()?.error ?: getApplication<Application>().getString(R.string.msg_unknown_error))
            }
        }
    }

    private fun convert(item: MediaStoreItem, mimeType: String, quality: Int): ImageResult {
        val app = getApplication<Application>()
        return try {
            val target = mimeType.ifEmpty { item.info.mimeType }
            val output = ImageUtils.convertFormat(app, item.uri, target, quality)
                ?: return ImageResult.Error("convert failed: the output could not be saved")
            val info = MediaUriLoader.getMediaInfo(app.contentResolver, output)
            ImageResult.Success(output, info?.displayName, info?.width ?: 0, info?.height ?: 0, info?.size ?: 0L)
        } catch (e: Exception) {
            ImageResult.Error(e.message ?: "convert failed")
        }
    }
}
