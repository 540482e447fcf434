package results

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lorretec.media.MediaStoreItem
import com.ps.photoeditor.R
import com.ps.photoeditor.ui.compress.ImageResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.CollectionUris

/**
 * State of the result screen: what the intent brought (kept across recreation) and the outcome of
 * replacing the originals.
 */
class ResultViewModel(application: Application) : AndroidViewModel(application) {

    val resultsData = MutableStateFlow<ArrayList<ImageResult>?>(null)
    val originsData = MutableStateFlow<ArrayList<MediaStoreItem>?>(null)
    val comparable = MutableStateFlow(false)
    val titleData = MutableStateFlow<String?>(null)
    val formatData = MutableStateFlow<String?>(null)
    val folderData = MutableStateFlow<String?>(null)

    // The screen reads these right after writing the data above, so they are the same flows.
    val results: StateFlow<ArrayList<ImageResult>?> = resultsData
    val origins: StateFlow<ArrayList<MediaStoreItem>?> = originsData
    val textFormat: StateFlow<String?> = formatData

    /** What the last replace deleted; null until one has. */
    val summary = MutableStateFlow<String?>(null)

    /** True while originals are being deleted. */
    val progress = MutableStateFlow(false)

    /** What the last replace could not delete; null when nothing failed. */
    val errorText = MutableStateFlow<String?>(null)

    /** The originals of the results that have an output; results and origins pair by index. */
    fun replaceableOrigins(): List<Uri> {
        val results = results.value ?: return emptyList()
        val origins = origins.value ?: return emptyList()
        return results.indices.filter { results[it] is ImageResult.Success && it < origins.size }
            .map { origins[it].uri }
    }

    /**
     * Deletes [uris] and reports the outcome; [onRefused] gets the ones the app may not delete
     * itself (another app's files), which the user can still allow.
     */
    fun deleteOrigins(uris: List<Uri>, onRefused: (List<Uri>) -> Unit) {
        val resolver = getApplication<Application>().contentResolver
        progress.value = true
        viewModelScope.launch {
            val refused = withContext(Dispatchers.IO) { uris.filter { !CollectionUris.delete(resolver, it) } }
            progress.value = false
            if (refused.size < uris.size) summary.value = text(R.string.format_d_photos_deleted, uris.size - refused.size)
            if (refused.isNotEmpty()) onRefused(refused)
        }
    }

    /** The user answered the request to delete [uris]. */
    fun onDeleteAnswered(uris: List<Uri>, allowed: Boolean) {
        if (allowed) {
            summary.value = text(R.string.format_d_photos_deleted, uris.size)
        } else {
            errorText.value = text(R.string.format_d_photos_failed_to_delete, uris.size)
        }
    }

    private fun text(format: Int, count: Int): String =
        getApplication<Application>().getString(format, count)
}
