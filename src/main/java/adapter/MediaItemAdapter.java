/*
 * Binds a list of picked media items to RecyclerView rows. Each row shows the item's display name
 * and its size in a readable unit. The adapter keeps the caller's list as given, so later changes
 * to that list show only once the caller notifies the adapter.
 */
package adapter;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;

import java.util.List;

/**
 * One row per selected item: its name and its size.
 */
public class MediaItemAdapter extends RecyclerView.Adapter<MediaItemAdapter.Holder> {

    /**
     * The caller's list, kept as passed. It may be null, which getItemCount reads as empty.
     */
    private final List<MediaItem> items;

    public MediaItemAdapter(List<MediaItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_compress_media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MediaItem item = items.get(position);
        holder.name.setText(item.getDisplayName());
        // Formatter.formatFileSize turns the byte count into a short string with a unit such as kB
        // or MB, using the row's context for the locale.
        holder.size.setText(Formatter.formatFileSize(holder.itemView.getContext(), item.getSize()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list shows nothing.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView size;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            size = itemView.findViewById(R.id.size);
        }
    }
}
