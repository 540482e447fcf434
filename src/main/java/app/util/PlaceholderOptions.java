package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class PlaceholderOptions {
    /**
     * Each call builds a new options object with its own gray drawables.
     */
    public static com.bumptech.glide.request.g_2 defaultPlaceholderOptions() {
        return new com.bumptech.glide.request.g_2()
                .A(new ColorDrawable(Color.GRAY))
                .J0(new ColorDrawable(Color.GRAY));
    }

    /**
     * Same result as the default options; context is not read.
     */
    public static com.bumptech.glide.request.g_2 placeholderOptionsWithContext(Context context) {
        return new com.bumptech.glide.request.g_2()
                .A(new ColorDrawable(Color.GRAY))
                .J0(new ColorDrawable(Color.GRAY));
    }
}
