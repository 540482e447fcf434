/*
 * Binds a list of MediaFolder objects to RecyclerView rows. Each row shows a cover that Glide
 * loads from the folder's first item, the folder name and its item count. onCreateViewHolder
 * stores the parent's context in a field, and onBindViewHolder later hands that context to Glide,
 * so a bind relies on this adapter having created a holder first. The folder list and the click
 * listener are plain fields set through setters, and setFolders sends no change notification to
 * the RecyclerView.
 */
package app.imageselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretec.picker.MediaFolder;
import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    public List<MediaFolder> folders;
    public Context context;
    public OnItemClickListener<MediaFolder> listener;

    @Override
    public void onBindViewHolder(@NonNull final FolderViewHolder holder, final int position) {
        final MediaFolder folder = folders.get(position);

        // A null or empty item list shows a count of 0 and clears the cover that a recycled holder
        // may still show. Otherwise the first item supplies the cover.
        int count = 0;
        ArrayList<MediaItem> items = folder.items;
        if (items != null && items.size() > 0) {
            count = items.size();
            MediaItem image = items.get(0);
            com.bumptech.glide.Glide.with(context)
                    .load(image.getUri())
                    .into(holder.imageView);
        } else {
            com.bumptech.glide.Glide.with(context).clear(holder.imageView);
        }

        holder.titleView.setText(folder.name);
        // The count is formatted with the default locale and followed by a fixed suffix string, so
        // an empty folder shows 0 with the same suffix.
        holder.descView.setText(String.format(Locale.getDefault(), "%d%s", count, "项"));

        // The listener is set again on every bind because holders are recycled across folders. It
        // reads the position at click time but hands over the folder captured at bind time.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // getAdapterPosition returns RecyclerView.NO_POSITION, which is -1, once the
                    // row is no longer backed by the adapter, and that value is passed on
                    // unchanged.
                    listener.onItemClick(v, holder.getAdapterPosition(), folder);
                }
            }
        });
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View root = LayoutInflater.from(context)
                .inflate(R.layout.adapter_image_selector_folder, parent, false);
        return new FolderViewHolder(root);
    }

    public void setFolders(List<MediaFolder> folders) {
        this.folders = folders;
    }

    public void setListener(OnItemClickListener<MediaFolder> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list, as before setFolders is first called, counts as zero rows.
        return folders == null ? 0 : folders.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public View rootView;
        public TextView titleView;
        public TextView descView;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            // The image and title ids come from com.lorretec.R and the root and desc ids from the
            // app's own R, so the inflated layout must carry all four ids.
            imageView = itemView.findViewById(com.lorretec.R.id.image);
            rootView = itemView.findViewById(R.id.root);
            titleView = itemView.findViewById(com.lorretec.R.id.title);
            descView = itemView.findViewById(R.id.desc);
        }
    }
}
