package results

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ps.photoeditor.R
import com.ps.photoeditor.ui.compress.ImageResult

/** The grid of output thumbnails on the result screen. */
class ResultAdapter(private val items: List<ImageResult>) :
    RecyclerView.Adapter<ResultAdapter.Holder>() {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_result_image, parent, false) as ImageView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.image).load(items[position].uri).into(holder.image)
    }

    override fun getItemCount(): Int = items.size
}
