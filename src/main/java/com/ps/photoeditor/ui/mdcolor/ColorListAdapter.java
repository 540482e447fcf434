/*
 * Binds an array of color strings to list rows: each row shows the string as its title, paints a
 * swatch with the parsed color, and sends taps on the row's copy view to an OnColorCopyListener.
 * The listener is read when the tap happens, not when the row is bound, so it can be set or
 * replaced after rows are on screen.
 */
package com.ps.photoeditor.ui.mdcolor;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ps.photoeditor.R;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorViewHolder> {

    public final String[] colors;
    public OnColorCopyListener listener;

    public ColorListAdapter(String[] colors) {
        this.colors = colors;
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_material_color_list, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        String color = colors[position];
        try {
            // Color.parseColor throws on a string it cannot read; the exception is only logged,
            // and the title below is still set.
            int value = Color.parseColor(color);
            holder.colorView.setBackgroundColor(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.titleView.setText(color);

        // Each bind makes a new click listener that captures this row's string, so a recycled
        // holder always reports the color it currently shows.
        holder.copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorCopied(color);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array is treated as an empty list.
        return colors == null ? 0 : colors.length;
    }

    public void setOnColorCopyListener(OnColorCopyListener l) {
        this.listener = l;
    }

    public interface OnColorCopyListener {
        void onColorCopied(String color);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        // 颜色文字
        public TextView titleView;
        // 颜色
        public View colorView;
        // 拷贝到剪切板
        public View copyView;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            colorView = itemView.findViewById(R.id.color);
            copyView = itemView.findViewById(R.id.copy);
        }
    }
}
