/*
 * Binds MediaItems to square grid cells and keeps the user's selection in selectedItems, in tap
 * order. In single mode a tap replaces the selection with that one item. Otherwise a tap toggles
 * the item, each selected cell shows its 1-based place in the list, and adds are refused at
 * maxCount. Every change calls SelectionListener.onSelectionChanged, and taps do nothing until a
 * listener is set. Detail mode adds a size and resolution line under each image.
 */
package com.ps.photoeditor.imageselector;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretec.picker.MediaItem;
import com.bumptech.glide.Glide;
import com.ps.photoeditor.R;

import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.utils.DensityUtils;

public class ImageSelectorAdapter extends RecyclerView.Adapter<ImageSelectorAdapter.ImageViewHolder> {

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public List<MediaItem> items;
    public final int columnCount;
    /**
     * Taken from the parent in onCreateViewHolder and used in onBindViewHolder for Glide, colors
     * and file-size text.
     */
    public Context context;
    public boolean detailMode;
    public final boolean singleMode;
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();
    public SelectionListener listener;
    /**
     * The most items that multi-select mode takes; a tap on another item past it does nothing.
     */
    public int maxCount = Integer.MAX_VALUE;

    public ImageSelectorAdapter(int columnCount, boolean singleMode) {
        this.columnCount = columnCount;
        this.singleMode = singleMode;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public ArrayList<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Turns a getSelectionOrder result into a selected flag, since 0 means not selected.
     */
    public final boolean isPositiveIndex(int order) {
        return order > 0;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View content = LayoutInflater.from(context).inflate(R.layout.adapter_image_seletor_content, parent,
                false);
        Integer screenWidth = DensityUtils.getScreenSize(context).first;
        int paddingPx = DensityUtils.dpToPx(context, 10.0f);
        // Cell height is the screen width less 10dp, divided by the column count, so cells come
        // out about square. Example: a 1080px screen at 3x density loses 30px, and 3 columns give
        // (1080 - 30) / 3 = 350px.
        int itemRootHeight = (int) (1.0f * (screenWidth - paddingPx) / columnCount);
        View root = content.findViewById(R.id.root);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.height = itemRootHeight;
        root.setLayoutParams(layoutParams);

        return new ImageViewHolder(content);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // items must be set through setItems first. While it is null, getItemCount returns 0, so
        // no bind happens.
        final MediaItem item = items.get(position);
        Glide.with(context).load(item.getUri()).into(holder.imageView);
        // In single mode a tap selects just that item and tells the listener.
        if (singleMode) {
            holder.checkView.setVisibility(View.GONE);
            holder.checkLayout.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Clearing first keeps the selection at one item.
                        selectedItems.clear();
                        selectedItems.add(item);
                        listener.onSelectionChanged();
                    }
                }
            });
        } else {
            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.checkView.setVisibility(View.VISIBLE);
            int order = getSelectionOrder(item);
            // selected is captured at bind time. Each tap calls notifyDataSetChanged, which
            // rebinds every cell, so the captured value is refreshed before the next tap.
            final boolean selected = isPositiveIndex(order);
            if (selected) {
                holder.checkBgView.setImageResource(R.drawable.imageselector_selected);
                holder.checkSelectedView.setVisibility(View.VISIBLE);
                holder.checkSelectedView.setText(String.valueOf(order));
                holder.checkLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.shadow_color));
            } else {
                holder.checkBgView.setImageResource(R.drawable.imageselector_unckeck);
                holder.checkSelectedView.setVisibility(View.GONE);
                holder.checkLayout.setBackgroundDrawable(null);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (selected) {
                            selectedItems.remove(item);
                        } else if (selectedItems.size() < maxCount) {
                            selectedItems.add(item);
                        }
                        // A full refresh is needed because removing one item shifts the order
                        // numbers on every later selected cell.
                        notifyDataSetChanged();
                        listener.onSelectionChanged();
                    }
                }
            });
        }

        // Visibility is set in both branches because holders are reused for items bound under the
        // other state.
        if (detailMode) {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.sizeView.setText(Formatter.formatFileSize(context, item.getSize()));
            holder.resolutionView.setText(
                    String.format(Locale.getDefault(), "%d x %d", item.getWidth(), item.getHeight()));
        } else {
            holder.detailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    // 1-based position in the selection, 0 when not selected.
    public final int getSelectionOrder(MediaItem item) {
        // indexOf compares with MediaItem.equals and returns -1 when the item is absent, so an
        // unselected item gives 0. Example: the third selected item gives 3.
        return selectedItems.indexOf(item) + 1;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }


    /**
     * Looks up the cell's child views once, so each bind does not search the layout again.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View checkView;
        public ImageView checkBgView;
        public TextView checkSelectedView;
        public View detailLayout;
        public TextView sizeView;
        public TextView resolutionView;
        public View checkLayout;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            checkView = itemView.findViewById(R.id.check);
            checkBgView = itemView.findViewById(R.id.check_bg);
            checkSelectedView = itemView.findViewById(R.id.check_selected);
            detailLayout = itemView.findViewById(R.id.detail_layout);
            sizeView = itemView.findViewById(R.id.tv_size);
            resolutionView = itemView.findViewById(R.id.tv_resolution);
            checkLayout = itemView.findViewById(R.id.check_layout);
        }
    }
}
