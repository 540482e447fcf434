/*
 * Opens the compress or resize screen for the chosen items. Both screens receive the list under
 * the extra "_array_uri". Compress takes a converted copy of each item, while resize takes the
 * items as they are.
 */
package processing

import android.app.Activity
import android.content.Intent
import com.lorretec.media.MediaStoreItem
import com.lorretec.picker.MediaItem
import com.ps.photoeditor.ui.compress.CompressConfigActivity
import com.ps.photoeditor.ui.resize.PhotosResizeActivity

/** Starts the tool at a position of the share screen's action grid (0 compress, 1 resize) on the items. */
object ProcessingLauncher {

    fun start(activity: Activity, position: Int, items: ArrayList<MediaStoreItem>) {
        // Any position other than 0 or 1 returns without starting anything.
        val intent = when (position) {
            // The compress screen takes MediaItems.
            0 -> Intent(activity, CompressConfigActivity::class.java)
                .putParcelableArrayListExtra("_array_uri", ArrayList(items.map { toMediaItem(it) }))
            // The MediaStoreItems go in unchanged, so the resize screen reads them as
            // MediaStoreItem.
            1 -> Intent(activity, PhotosResizeActivity::class.java)
                .putParcelableArrayListExtra("_array_uri", items)
            else -> return
        }
        activity.startActivity(intent)
    }

    /**
     * Copies the name, type, paths, size, bounds, and added and modified dates. The id, date
     * taken, rotation and duration are not carried over.
     */
    private fun toMediaItem(item: MediaStoreItem): MediaItem {
        val info = item.info
        val media = MediaItem(item.uri)
        media.displayName = info.displayName
        media.mimeType = info.mimeType
        media.setDataPath(info.data)
        media.setRelativePath(info.relativePath)
        media.size = info.size
        media.width = info.width
        media.height = info.height
        media.setDateAdded(info.dateAdded)
        media.setDateModified(info.dateModified)
        return media
    }
}
