/*
 * Shows each ActionItem as an icon and a title in a cell inflated from item_action, and reports a
 * tap by its position rather than by the item, so the caller looks the action up in its own list.
 * Because items is a var, the list can be replaced from outside.
 */
package sharing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ps.photoeditor.R

/** The grid of actions; a tap gives [onClick] the action's position. */
class ActionsAdapter(var items: List<ActionItem>, private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<ActionsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)!!
        val title: TextView = view.findViewById(R.id.title)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_action, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.iconRes)
        holder.title.setText(item.titleRes)
        // The position is read when the tap happens, not captured at bind time, so it stays
        // correct after rows move.
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
