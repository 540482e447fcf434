/*
 * Dims the whole view with a translucent overlay and cuts a clear window where the crop area is,
 * so content beneath shows through only inside it. The crop area is given as fractions of the
 * view's size and is scaled to pixels on each draw; until one is set, nothing is drawn.
 */
package com.github.melvono.media.ui.widget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import androidx.core.content.ContextCompat;

import com.didikee.android.media.R;

public class CropAreaView extends View {
    public Paint overlayPaint;
    public int overlayColor;
    public Paint clearPaint;
    public int clearColor;
    public PorterDuffXfermode clearMode;
    public RectF cropRect;


    public CropAreaView(Context context) {
        super(context);
        initView();
    }

    public CropAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CropAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CropAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The CLEAR transfer mode erases pixels of the layer it draws into; a software layer
            // makes that layer this view's own bitmap, so the erase cuts through only this view's
            // overlay.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        clearColor = Color.TRANSPARENT;
        overlayColor = ContextCompat.getColor(getContext(), R.color.black_translucent);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        clearPaint.setXfermode(clearMode);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect != null) {
            int width = getWidth();
            int height = getHeight();
            // Each edge is a fraction of the width or height; for example, left 0.25 on a
            // 400px-wide view lands at 100px.
            scaledRect.left = cropRect.left * width;
            scaledRect.right = cropRect.right * width;
            scaledRect.top = cropRect.top * height;
            scaledRect.bottom = cropRect.bottom * height;

            overlayPaint.setColor(overlayColor);
            overlayPaint.setStyle(Paint.Style.FILL);
            canvas.drawPaint(overlayPaint);
            clearPaint.setColor(clearColor);
            canvas.drawRect(scaledRect, clearPaint);
        }
    }

    /**
     * Reused on every draw, so onDraw allocates no new rect.
     */
    public RectF scaledRect = new RectF();

    /**
     * Keeps the caller's RectF object itself, so later edits to it show on the next redraw;
     * postInvalidate lets this be called off the UI thread.
     */
    public void setCropRectF(RectF rectF) {
        cropRect = rectF;
        postInvalidate();
    }


}
