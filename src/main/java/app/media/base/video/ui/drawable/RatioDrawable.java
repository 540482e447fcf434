/*
 * Draws a crop ratio's picture: a stroked rounded box of the ratio's shape, centred in the bounds,
 * with a "w:h" label centred inside it. For 0:0 only the label "Free" is drawn, centred in the
 * whole bounds. setAlpha and setColorFilter apply to both paints, so the box and the label change
 * together.
 */
package app.media.base.video.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * A crop ratio's picture, as AspectView draws it: a rounded box of the ratio w:h labelled "w:h",
 * whose longer side is 75% of the shorter side of the bounds; for 0:0 (free) no box, and the
 * label "Free".
 */
public class RatioDrawable extends Drawable {

    private final int ratioWidth;
    private final int ratioHeight;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float cornerRadius;
    private final RectF rect = new RectF();

    /**
     * @param textSize the label's size in pixels
     */
    public RatioDrawable(int ratioWidth, int ratioHeight, int borderColor, int textColor, int strokeWidth,
                         int textSize) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(borderColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The corner radius follows the stroke width, so thicker borders get rounder corners.
        cornerRadius = strokeWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // If either part is above zero the ratio counts as fixed. Only 0:0 gets no box.
        boolean isFixed = ratioWidth > 0 || ratioHeight > 0;
        String label = isFixed ? ratioWidth + ":" + ratioHeight : "Free";
        // The box's longer side. With 200x100 bounds it is 75 px.
        float max = Math.min(width, height) * 0.75f;
        if (isFixed) {
            // The larger ratio part maps to max and the other part scales in proportion. Example:
            // 16:9 in 200x100 bounds gives a box of 75 by 42.19 px.
            float baseWidth = Math.max(ratioWidth, ratioHeight);
            float rectWidth = max * (ratioWidth / baseWidth);
            float rectHeight = max * (ratioHeight / baseWidth);
            rect.set(0, 0, rectWidth, rectHeight);
            // Centres the box by shifting it half of the spare room on each axis from the bounds'
            // corner.
            rect.offset(bounds.left + (width - rectWidth) / 2f, bounds.top + (height - rectHeight) / 2f);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        } else {
            // With no box, rect takes the whole bounds, so the label centres in them.
            rect.set(bounds);
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Half the text's full height minus its descent. Adding this to the centre y places the
        // baseline so the glyphs sit vertically centred around rect's middle.
        float textHalfHeight = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        canvas.drawText(label, rect.centerX(), rect.centerY() + textHalfHeight, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        borderPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        borderPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
