/*
 * Draws a crosshair target: two cross lines, a translucent outer ring and a solid inner ring. It
 * uses white when the color given to setColor is dark and gray otherwise. Dragging does not move
 * the view itself; each move event reports a new left/top, computed from raw screen deltas, to an
 * OnColorTargetMoveListener, which does any repositioning.
 */
package com.ps.photoeditor.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.ColorUtils;

import app.utils.DensityUtils;

public class ColorTargetView extends View {
    /**
     * Used only to choose the stroke color; setColor updates it and invalidates so the contrast is
     * redrawn.
     */
    public int color;
    public int dotSize;
    public int strokeSize;
    public int strokeWidth;
    /**
     * Raw screen coordinates of the previous touch event; they are the base for the next move
     * delta and are reset to 0 when the gesture ends.
     */
    public int lastTouchX;
    public int lastTouchY;
    public OnColorTargetMoveListener moveListener;
    public int grayColor;
    public Paint paint;

    public ColorTargetView(Context context) {
        super(context);
        init();
    }

    public ColorTargetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorTargetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ColorTargetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {

        grayColor = Color.GRAY;
        color = Color.GRAY;

        // Sizes are converted from dp once; onDraw uses them in pixels.
        dotSize = DensityUtils.dpToPx(getContext(), 8);
        strokeSize = DensityUtils.dpToPx(getContext(), 4);
        strokeWidth = DensityUtils.dpToPx(getContext(), 0.5f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private int getDrawColor() {
        if (isDarkColor(this.color)) {
            return Color.WHITE;
        } else {
            return Color.GRAY;
        }
    }

    public boolean isDarkColor(int color) {
        // Luminance runs from 0 to 1, so pure black (0) counts as dark and gets white strokes,
        // while pure white (1) gets gray.
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int drawColor = getDrawColor();

        paint.setColor(drawColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The lines are inset by half the dot width plus the stroke size, so they end on the
        // middle of the inner ring's stroke. With w = 100, dotSize = 8 and strokeSize = 4, x runs
        // from 8 to 92, and radius2 = 50 − 4 − 4 = 42 from center 50 also reaches 8.
        float x1 = dotSize / 2f + strokeSize;
        float y1 = h / 2f;
        float x2 = w - dotSize / 2f - strokeSize;
        float y2 = h / 2f;
        canvas.drawLine(x1, y1, x2, y2, paint);
        x1 = w / 2f;
        y1 = dotSize / 2f + strokeSize;
        x2 = w / 2f;
        y2 = h - dotSize / 2f - strokeSize;
        canvas.drawLine(x1, y1, x2, y2, paint);

        // Alpha 80 of 255 makes the outer ring a faint version of the same stroke color.
        paint.setColor(ColorUtils.setAlphaComponent(drawColor, 80));
        paint.setStrokeWidth(strokeSize);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the radius, so pulling it in by half the stroke makes the ring
        // end exactly at the view edge. With w = 100 and strokeSize = 4, the radius is 48 and the
        // ring covers 46 to 50.
        float radius = w / 2f - strokeSize / 2f;
        canvas.drawCircle(w / 2f, h / 2f, radius, paint);

        paint.setColor(drawColor);
        paint.setStrokeWidth(dotSize);
        paint.setStyle(Paint.Style.STROKE);
        float radius2 = w / 2f - strokeSize - dotSize / 2f;
        canvas.drawCircle(w / 2f, h / 2f, radius2, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Masking strips the pointer-index bits so multi-touch variants compare to the plain
        // action constants.
        final int actionMasked = action & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) ev.getRawX();
                lastTouchY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchX = 0;
                lastTouchY = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because local coordinates shift as the view itself is
                // moved, which would distort the delta. The delta added to the current left/top
                // gives the proposed new position.
                int dx = ((int) ev.getRawX()) - lastTouchX;
                int dy = ((int) ev.getRawY()) - lastTouchY;
                int l = getLeft() + dx;
                int t = getTop() + dy;
                // 拖到 x，y
                if (moveListener != null) {
                    moveListener.onColorTargetMove(ColorTargetView.this, l, t);
                }
                // The base is updated after reporting, so each move sends only the step since the
                // previous event.
                lastTouchX = (int) ev.getRawX();
                lastTouchY = (int) ev.getRawY();
                break;
        }
        // Always consuming the event, even ACTION_DOWN, is what keeps later move events coming to
        // this view.
        return true;
    }

    public void setColor(int color) {
        this.color =  color;
        this.invalidate();
    }

    public void setOnColorTargetMoveListener(OnColorTargetMoveListener l) {
        this.moveListener = l;
    }

    public interface OnColorTargetMoveListener {
        void onColorTargetMove(ColorTargetView v, int l, int t);
    }
}
