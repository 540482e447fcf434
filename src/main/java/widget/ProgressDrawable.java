/*
 * Draws one rounded rectangle that starts at the left edge of the bounds and spans the given
 * fraction of their width at full height. The fraction is clamped once in the constructor and
 * never changes afterwards. Alpha and the colour filter go to the paint, and each change triggers
 * a redraw.
 */
package widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A bar of one colour with rounded corners, filled from the left to a fraction (0..1) of the
 * bounds: the size bars of the result screen.
 */
public class ProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float cornerRadius;
    private final float fraction;
    private final RectF rect = new RectF();

    public ProgressDrawable(int color, int cornerRadius, float fraction) {
        paint.setColor(color);
        this.cornerRadius = cornerRadius;
        // The fraction is clamped to 0..1, so 1.5 draws the full bar and -0.2 draws a rectangle of
        // zero width.
        this.fraction = Math.max(0f, Math.min(fraction, 1f));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // For example, bounds 200 px wide with a fraction of 0.25 fill the first 50 px across the
        // full height.
        rect.set(bounds.left, bounds.top, bounds.left + bounds.width() * fraction, bounds.bottom);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners and the alpha leave some pixels
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
