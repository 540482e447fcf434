package listener;

import android.view.View;

/**
 * A tap on a list row and the item it shows.
 */
public interface OnItemClickListener<T>
{
	void onItemClick(View view, T item);
}
