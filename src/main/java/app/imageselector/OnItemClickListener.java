/*
 * Callback for a click on a list row, with its view, position and item.
 */
package app.imageselector;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View view, int position, T t);
}
