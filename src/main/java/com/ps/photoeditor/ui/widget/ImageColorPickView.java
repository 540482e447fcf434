/*
 * Displays a bitmap fitted to the screen size and, while a finger is down, draws a circular
 * magnifier near the finger. setImageBitmap makes the fitted bitmap plus a copy enlarged by scale,
 * which becomes the shader of an oval ShapeDrawable. onTouchEvent shifts that shader with the
 * touch point and sizes the oval around it, and updateOffset picks how far to move the lens.
 * onDraw then paints the image, the lens, a border ring and a center dot. touchRect holds the
 * touch point as its width and height, and null means the lens is hidden.
 */
package com.ps.photoeditor.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.utils.DensityUtils;

public class ImageColorPickView extends View {

    /**
     * These initial values are replaced with dp-based sizes in the two-argument constructor.
     */
    public int radius = 140;
    public float scale = 3f;
    public Bitmap sourceBitmap;
    public Paint paint;
    public int halfSize = radius / 2;
    public int borderWidth;
    public Rect touchRect = null;
    public int dotRadius;
    public final Matrix matrix = new Matrix();
    public ShapeDrawable shapeDrawable;
    /**
     * Holds {dx, dy}, the amount the canvas is translated before the lens is drawn.
     */
    public int[] offset = new int[2];

    public ImageColorPickView(Context context) {
        // Delegates so every construction path runs the dp setup below.
        this(context, null);
    }

    public ImageColorPickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // halfSize must be recomputed here: its field initializer ran with the old radius of 140
        // and would otherwise stay 70.
        radius = DensityUtils.dpToPx(context, 48);
        scale = 3f;
        halfSize = radius / 2;
        borderWidth = DensityUtils.dpToPx(context,1.5f);
        dotRadius = DensityUtils.dpToPx(context, 2f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(borderWidth);
    }

    public void setImageBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The image is fitted to the display's pixel size, not to this view's size.
        sourceBitmap = scaleBitmap(bmp, dm.widthPixels, dm.heightPixels);
        // 放大后的图片作为放大镜的着色器
        Bitmap scaled = Bitmap.createScaledBitmap(
                sourceBitmap,
                (int) (sourceBitmap.getWidth() * scale),
                (int) (sourceBitmap.getHeight() * scale),
                true);

        // CLAMP repeats edge pixels where the lens extends past the enlarged image.
        BitmapShader bitmapShader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setShader(bitmapShader);
        shapeDrawable.setBounds(0, 0, radius * 2, radius * 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored until an image has been set.
        if (shapeDrawable == null) {
            return true;
        }
        // Lifting the finger, or a cancelled gesture, hides the magnifier wherever it ends.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchRect = null;
            invalidate();
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // A point outside the view is not consumed, and the lens stays where it was last drawn.
        if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
            return false;
        }
        long s = System.currentTimeMillis();
        // The translation puts the enlarged pixel of the touch point at shader position (radius,
        // radius). With radius 144, scale 3 and touch (100, 50), the enlarged point (300, 150) is
        // translated by (−156, −6) to (144, 144).
        matrix.setTranslate(radius - x * scale, radius - y * scale);
        shapeDrawable.getPaint().getShader().setLocalMatrix(matrix);
        shapeDrawable.setBounds(x - radius, y - radius, x + radius , y + radius);
        Log.d("TTT","View2 onTouchEvent spent: "+(System.currentTimeMillis()-s)+" ms");
        // 修正贴图的位置
        updateOffset(x, y);

        // A single Rect is created once and reused for the rest of the view's life.
        if (touchRect == null) {
            touchRect = new Rect();
        }
        // Width and height of this rect equal the touch x and y; onDraw reads them back as the
        // circle center.
        touchRect.set(0, 0, x, y);
        invalidate();

        return true;
    }

    /**
     * 在重叠区域，对贴图位置进行修正
     */
    public final void updateOffset(int x, int y) {
        // Horizontally, the shift pushes the lens back inside the view when it would cross an
        // edge. With radius 144 and x = 100, the shift is +44, moving the lens's left edge from
        // −44 to 0. Vertically, the lens always moves 1.5 radii away: down when y is under 2.5
        // radii, up otherwise. With radius 144, y < 360 gives +216 and anything else gives −216.
        int width = getWidth();
        int height = getHeight();
        // 水平方向的修正
        if (x < radius) {
            // 偏向左方
            offset[0] = radius - x;
        } else if (x > width - radius) {
            // 偏向右方
            offset[0] = -(x - width + radius);
        } else {
            offset[0] = 0;
        }
        // 竖直方向的修正
        if (y < radius * 2 + halfSize) {
            offset[1] = halfSize + radius;
        } else {
            offset[1] = -(halfSize + radius);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(sourceBitmap == null) {
            return;
        }
        // The fitted bitmap is drawn unscaled at the origin, so touch coordinates match its
        // pixels.
        canvas.drawBitmap(sourceBitmap, 0, 0, null);

        if (touchRect != null) {
            // The translation applies to the lens, ring and dot alike, keeping all three together.
            canvas.translate(offset[0], offset[1]);
            // 绘制圆形放大镜
            shapeDrawable.draw(canvas);
            paint.setStyle(Paint.Style.STROKE);
            // Same center and radius as the lens bounds, so this stroke outlines the magnifier.
            canvas.drawCircle(touchRect.width(), touchRect.height(), radius, paint);
            //绘制锚点
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(touchRect.width(), touchRect.height(), dotRadius, paint);

        }
    }


    /**
     * Uses the smaller of the two ratios so the whole image fits on screen; small images are
     * scaled up by the same rule. A 4000×3000 source on a 1080×2340 screen gives ratios 0.27 and
     * 0.78, so the width ratio wins and the result is 1080×810.
     */
    public final Bitmap scaleBitmap(Bitmap src, int screenWidth, int screenHeight) {

        if (src == null) {
            return null;
        }

        // 按较小的比例缩放，使图片完整显示在屏幕内
        float widthRatio = (float) screenWidth / src.getWidth();
        float heightRatio = (float) screenHeight / src.getHeight();
        int w;
        int h;
        if (widthRatio < heightRatio) {
            w = (int) (src.getWidth() * widthRatio);
            h = (int) (src.getHeight() * widthRatio);
        } else if (widthRatio >= heightRatio) {
            w = (int) (src.getWidth() * heightRatio);
            h = (int) (src.getHeight() * heightRatio);
        } else {
            w = 0;
            h = 0;
        }

        return Bitmap.createScaledBitmap(src, w, h, true);
    }
}
