/*
 * Binds each entry of a mutable list shared with the caller to a row. A MediaStoreItem brings its
 * own MediaInfo, while any other entry is cast to Uri and its info is queried through
 * MediaUriLoader on every bind. Each row shows a Glide thumbnail, the display name, and the
 * dimensions with a formatted size. The remove button changes the caller's list directly, so the
 * owner sees the removal in its own list.
 */
package sharing

import android.app.Activity
import android.net.Uri
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorretec.media.MediaInfo
import com.lorretec.media.MediaStoreItem
import com.ps.photoeditor.R
import media.MediaUriLoader

/**
 * The list of files a screen works on (MediaStoreItems or plain Uris): thumbnail, name, size and
 * a remove button. Removing takes the file out of [items] itself, then tells [onRemoved] the
 * position it had and [onChanged] that the list changed.
 */
class FormatListAdapter(
    private val activity: Activity,
    private val items: MutableList<*>,
    private val onRemoved: (Int) -> Unit,
    private val onChanged: () -> Unit
) : RecyclerView.Adapter<FormatListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)!!
        val title: TextView = view.findViewById(R.id.title)!!
        val desc: TextView = view.findViewById(R.id.desc)!!
        val remove: View = view.findViewById(R.id.remove)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_file_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val uri: Uri
        val info: MediaInfo?
        if (item is MediaStoreItem) {
            uri = item.uri
            info = item.info
        } else {
            uri = item as Uri
            info = MediaUriLoader.getMediaInfo(activity.contentResolver, uri)
        }
        Glide.with(activity).load(uri).into(holder.image)
        holder.title.text = info?.displayName ?: uri.lastPathSegment
        holder.desc.text = if (info == null) "" else
            "${info.width} x ${info.height}  ${Formatter.formatFileSize(activity, info.size)}"
        holder.remove.setOnClickListener {
            // This is read at click time so that the index matches the list after earlier
            // removals. NO_POSITION means the row is already leaving, and removeAt with it would
            // throw.
            val at = holder.adapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            // The list is changed before notifyItemRemoved so that getItemCount already agrees
            // with what RecyclerView is told.
            items.removeAt(at)
            notifyItemRemoved(at)
            onRemoved(at)
            onChanged()
        }
    }

    override fun getItemCount(): Int = items.size
}
