/*
 * Shows output photos as square thumbnails in a grid. When a cell is created, its height is set to
 * the parent's width divided by spanCount. Glide then loads each result's uri into the cell,
 * center-cropped. The cells are square only if the parent has been laid out by the time they are
 * made.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ps.photoeditor.R;
import com.ps.photoeditor.ui.compress.ImageResult;

import java.util.List;

/**
 * Thumbnails of the output photos in a grid of spanCount square cells per row.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.Holder> {

    private final List<ImageResult> results;
    private final int spanCount;

    public ResultAdapter(List<ImageResult> results, int spanCount) {
        this.results = results;
        this.spanCount = spanCount;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_photo_result, parent, false);
        // Math.max divides by 1 when spanCount is 0 or less. Example: a 1080 px parent with
        // spanCount 3 gives cells 360 px tall.
        int side = parent.getWidth() / Math.max(spanCount, 1);
        // Before the parent's first layout its width is 0. In that case the height from the
        // inflated layout is kept rather than set to zero.
        if (side > 0) {
            view.getLayoutParams().height = side;
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // centerCrop fills the square cell and cuts off the longer side of a photo that is not
        // square.
        Glide.with(holder.image).load(results.get(position).uri).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list means no cells.
        return results == null ? 0 : results.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
