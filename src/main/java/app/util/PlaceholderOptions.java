/*
 * Supplies Glide request options that show a flat gray drawable while an image loads and when it
 * fails.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class PlaceholderOptions {
    /**
     * Each call builds a new RequestOptions with its own drawables, so callers can change the
     * result without affecting each other.
     */
    public static com.bumptech.glide.request.RequestOptions defaultPlaceholderOptions() {
        return new com.bumptech.glide.request.RequestOptions()
                .placeholder(new ColorDrawable(Color.GRAY))
                .error(new ColorDrawable(Color.GRAY));
    }

    public static com.bumptech.glide.request.RequestOptions placeholderOptionsWithContext(Context context) {
        return new com.bumptech.glide.request.RequestOptions()
                .placeholder(new ColorDrawable(Color.GRAY))
                .error(new ColorDrawable(Color.GRAY));
    }
}
