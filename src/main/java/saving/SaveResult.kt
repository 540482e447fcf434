package saving

import android.net.Uri

/** What [imaging.ImageSaver.save] gives: the saved image, or why it was not saved. */
sealed class SaveResult

data class SaveSuccess(val uri: Uri, val name: String, val width: Int, val height: Int, val size: Long) : SaveResult()

data class SaveFailure(val message: String) : SaveResult()
