/*
 * Shows FeatureItem rows in a RecyclerView and reports taps through an OnItemClickListener. The
 * adapter keeps the list it is given, so later changes to that list show up in getItemCount and in
 * each bind. Holder looks up a row's three views once, and onBindViewHolder fills them.
 */
package feature;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ps.photoeditor.R;

import java.util.List;

import listener.OnItemClickListener;

/**
 * The tool rows of the main screen: icon, title and description; a tap reports the row's item.
 */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.Holder>
{
	private final List<FeatureItem> items;
	private final OnItemClickListener<FeatureItem> listener;

	public FeatureAdapter(List<FeatureItem> items, OnItemClickListener<FeatureItem> listener)
	{
		this.items = items;
		this.listener = listener;
	}

	@NonNull
	@Override
	public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull Holder holder, int position)
	{
		final FeatureItem item = items.get(position);
		holder.icon.setImageResource(item.iconRes);
		holder.title.setText(item.title);
		holder.description.setText(item.description);
		// A null or empty description hides the line with GONE, so the title takes its space;
		// VISIBLE has to be set again because a recycled row may have been hidden.
		holder.description.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each bind sets a new handler that holds this position's item, so a recycled row
				// reports the item it now shows; with a null listener a tap does nothing.
				if (listener != null)
					listener.onItemClick(v, item);
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	static class Holder extends RecyclerView.ViewHolder
	{
		final ImageView icon;
		final TextView title;
		final TextView description;

		Holder(View itemView)
		{
			super(itemView);
			icon = itemView.findViewById(R.id.icon);
			title = itemView.findViewById(R.id.title);
			description = itemView.findViewById(R.id.description);
		}
	}
}
