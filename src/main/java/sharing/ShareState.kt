package sharing

import com.lorretec.media.MediaStoreItem

/** Where loading the shared files stands. */
sealed class ShareState

object Idle : ShareState()

object Loading : ShareState()

object Success : ShareState()

data class Failed(val message: String?) : ShareState()

/** The shared files that can be edited, and how many were left out. */
data class LoadResult(val skippedCount: Int, val items: List<MediaStoreItem>)
