/*
 * Applies a ColorStateList tint through DrawableCompat.
 */
package app.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public final class DrawableTint {
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        // Callers must use the returned drawable, because wrap may return a different object from
        // the one passed in.
        drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable);
        androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable, tint);
        return drawable;
    }
}
