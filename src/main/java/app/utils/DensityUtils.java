package app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;

/**
 * Screen size and unit conversions.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /**
     * src scaled to fit inside dst, keeping its aspect ratio, and centred in it: a 1080x608 src
     * in a 1080x1600 dst gives (0, 496, 1080, 1104).
     */
    public static RectF fitCenter(RectF src, RectF dst) {
        float scale = Math.min(dst.width() / src.width(), dst.height() / src.height());
        float width = src.width() * scale;
        float height = src.height() * scale;
        float left = dst.left + (dst.width() - width) / 2f;
        float top = dst.top + (dst.height() - height) / 2f;
        return new RectF(left, top, left + width, top + height);
    }

    /** The screen's width and height in pixels, width first. */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
