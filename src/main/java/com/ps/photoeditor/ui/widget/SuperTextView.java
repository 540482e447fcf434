/*
 * Draws text with an optional colored outline around the glyphs. After the normal draw, onDraw
 * switches the shared paint to a stroke style, swaps in the stroke color, draws a second time, and
 * then restores the fill style and the original colors. Around that work it freezes the view.
 * While frozen, the compound padding getters return cached values and every invalidate,
 * postInvalidate and requestLayout call is dropped. This keeps the color changes made during
 * drawing from scheduling new layouts or redraws.
 */
package com.ps.photoeditor.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SuperTextView extends AppCompatTextView {
    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * A stroke color of 0 or a width of 0 or less turns the outline off.
     */
    public int strokeColor=0;
    public float strokeWidth=0;
    /**
     * Set by setStroke and cleared only by resetStrokeFlag.
     */
    public boolean strokeChanged;

    public void resetStrokeFlag() {
        strokeChanged = false;
    }

    public void setStroke(int color,float width){
        strokeChanged=true;
        strokeColor=color;
        strokeWidth=width;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setTextColor normally invalidates the view; freezing keeps the color swaps below from
        // queuing further redraws or layouts.
        freeze();
        ColorStateList colors=getTextColors();
        if (strokeWidth>0&&strokeColor!=0) {
            Paint paint = this.getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeMiter(10f);
            setTextColor(strokeColor);
            // The second pass draws only the outline, on top of the fill drawn by the first
            // super.onDraw.
            super.onDraw(canvas);
            // The paint is shared with ordinary text drawing, so the fill style and the original
            // colors, with their pressed or disabled states, must be restored before leaving.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(colors);
        }
        unfreeze();
    }

    public boolean frozen = false;
    public int[] paddingCache;

    // Caches the compound paddings and blocks invalidation and layout requests until unfreeze().
    public void freeze() {
        // The cache must be filled before frozen is set, so these getters still return the
        // superclass values; setting frozen first would read paddingCache while it is still null
        // on the first call.
        paddingCache = new int[]{
                getCompoundPaddingLeft(),
                getCompoundPaddingRight(),
                getCompoundPaddingTop(),
                getCompoundPaddingBottom()};
        frozen = true;
    }

    public void unfreeze(){
        frozen=false;
    }

    /**
     * Like every invalidation in this class, the request is dropped while the view is frozen.
     */
    public void redraw() {
        invalidate();
    }

    @Override
    public int getCompoundPaddingLeft() {
        // While frozen, all four padding getters return the values captured by freeze, keeping
        // text placement steady across both draw passes.
        return frozen ? paddingCache[0] : super.getCompoundPaddingLeft();
    }

    @Override
    public int getCompoundPaddingRight() {
        return frozen ? paddingCache[1] : super.getCompoundPaddingRight();
    }

    @Override
    public int getCompoundPaddingTop() {
        return frozen ? paddingCache[2] : super.getCompoundPaddingTop();
    }

    @Override
    public int getCompoundPaddingBottom() {
        return frozen ? paddingCache[3] : super.getCompoundPaddingBottom();
    }

    @Override
    public void requestLayout() {
        // Layout requests made while frozen are discarded, not deferred, so nothing replays them
        // after unfreeze.
        if (!frozen) super.requestLayout();
    }

    @Override
    public void invalidate() {
        if (!frozen) super.invalidate();
    }


    @Override
    public void postInvalidate() {
        if (!frozen) super.postInvalidate();
    }

    @Override
    public void invalidate(Rect dirty) {
        if (!frozen) super.invalidate(dirty);
    }

    @Override
    public void postInvalidate(int left, int top, int right, int bottom) {
        if (!frozen) super.postInvalidate(left, top, right, bottom);
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        if (!frozen) super.invalidate(l, t, r, b);
    }
}
