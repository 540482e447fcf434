/*
 * Shows an enlarged square grid of bitmap pixels centered on a chosen point. A caller passes the
 * bitmap's pixel array and a center to updatePixels, which copies the surrounding window into this
 * view's buffer and asks for a redraw. onDraw then paints each buffered pixel as one filled
 * rectangle sized so that the grid fills the view.
 */
package com.ps.photoeditor.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class PixelView extends View {

    /**
     * Half-extent of the window on each side of the center; 12 gives a window 25 pixels wide and
     * 25 high.
     */
    public int radiusX = 12;
    public int radiusY = 12;
    public int gridWidth;
    public int gridHeight;
    public int[] pixels;
    public Paint paint;
    public RectF rect = new RectF();

    public final void init() {
        gridWidth = radiusX * 2 + 1;
        gridHeight = radiusY * 2 + 1;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public PixelView(Context context) {
        super(context);
        init();
    }

    public PixelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PixelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PixelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    // Copies the grid of pixels around (cx, cy); cells outside the bitmap get Integer.MIN_VALUE.
    public final void copyPixels(int[] bmpPixels, Bitmap bitmap, int cx, int cy) {
        // The buffer is sized from gridWidth and gridHeight on first use and then reused, e.g. 25
        // × 25 = 625 cells.
        if (pixels == null) {
            pixels = new int[gridWidth * gridHeight];
        }
        // bmpPixels is read row-major with a stride equal to the bitmap width, so it must hold at
        // least width × height entries.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int startX = cx - radiusX;
        int endX = cx + radiusX;
        int startY = cy - radiusY;
        int endY = cy + radiusY;
        for (int y = startY; y <= endY; y++) {
            for (int x = startX; x <= endX; x++) {
                int cellX = x - startX;
                int cellY = y - startY;
                // Cells falling off the bitmap are filled, not skipped; for cx = 3 and radius 12,
                // x runs from -9, so cells 0 to 8 of each row take Integer.MIN_VALUE, which as an
                // ARGB color is half-transparent black.
                if (x >= 0 && x < width && y >= 0 && y < height) {
                    pixels[(cellY) * gridWidth + cellX] = bmpPixels[y * width + x];
                } else {
                    pixels[(cellY) * gridWidth + cellX] = Integer.MIN_VALUE;
                }
            }
        }
    }

    public void updatePixels(int[] bmpPixels, Bitmap bitmap, int cx, int cy) {
        copyPixels(bmpPixels, bitmap, cx, cy);
        // invalidate schedules onDraw, so the new copy shows on the next frame.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pixels == null) {
            return;
        }

        long time = System.currentTimeMillis();
        int width = getWidth();
        int height = getHeight();
        // Cell size is the view size divided by the cell count; a 250-pixel-wide view with 25
        // columns gives 10-pixel cells.
        float r_width = width * 1f / gridWidth;
        float r_height = height * 1f / gridHeight;
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                int color = pixels[y * gridWidth + x];
                paint.setColor(color);
                rect.set(x * r_width, y * r_height, (x + 1) * r_width, (y + 1) * r_height);
                canvas.drawRect(rect, paint);
            }
        }
        Log.d("HHH", "pixels View draw spent: " + (System.currentTimeMillis() - time) + " ms");
    }

}
