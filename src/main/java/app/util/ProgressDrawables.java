/*
 * Builds a two-layer drawable for a horizontal progress bar from a single base color. The track is
 * that color at reduced alpha. The fill is a left-to-right gradient from half alpha to full color,
 * and it is scaled horizontally by the drawable level.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;

import androidx.core.graphics.ColorUtils;

public class ProgressDrawables {

    public static final int GRAVITY_LEFT = Gravity.LEFT;
    public static final float UNSET_SCALE = -1.0f;

    public static Drawable createProgressDrawable(int baseColor, float cornerRadius) {
        // An alpha of 76 out of 255 is about 30% opacity, so the track stays fainter than the
        // fill.
        int transparentColor = ColorUtils.setAlphaComponent(baseColor, 76);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(transparentColor);
        gradientDrawable.setCornerRadius(cornerRadius);

        int semiTransparentColor = ColorUtils.setAlphaComponent(baseColor, 127); // 50% opacity
        GradientDrawable gradientProgressDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{semiTransparentColor, baseColor});
        gradientProgressDrawable.setCornerRadius(cornerRadius);

        Drawable[] progressDrawables = new Drawable[]{
                gradientDrawable,
                new ScaleDrawable(gradientProgressDrawable, GRAVITY_LEFT, 1.0f, UNSET_SCALE)
        };
        LayerDrawable layerDrawable = new LayerDrawable(progressDrawables);

        // ProgressBar finds its layers through these ids, and it sets the level of the progress
        // layer from the current progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        return layerDrawable;
    }
}
