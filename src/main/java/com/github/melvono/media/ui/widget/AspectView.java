/*
 * Draws a preview tile for one crop aspect ratio. When a ratio is set, it strokes a rounded
 * rectangle of that shape centered in the view and writes "w:h" in its middle; otherwise it writes
 * the free-text string centered in the whole view. setData stores the ratio, colors, corner radius
 * and text size on the fields and paints, and onDraw reads them on each pass, so changes appear
 * only after refresh or another redraw.
 */
package com.github.melvono.media.ui.widget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import app.utils.DensityUtils;

import com.didikee.android.media.R;

public class AspectView extends View {

    public static final String TAG = "AspectView";
    public float strokeWidth;
    public Paint borderPaint;
    public RectF rect;

    public int borderColor;
    public int textColor;

    /**
     * A zero pair means free mode; onDraw treats the ratio as set when either value is above zero.
     */
    public int ratioWidth = 0;
    public int ratioHeight = 0;
    public float radius;

    public int freeTextRes;


    public TextPaint textPaint;
    public float textSize;

    public AspectView(Context context) {
        super(context);
        initPaints();

    }
    
    public AspectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();

    }

    public AspectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AspectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();

    }

    private void initPaints() {
        freeTextRes = R.string.free;
        borderColor = Color.WHITE;
        textColor = Color.WHITE;
        Context context = getContext();
        // The border stroke is 2dp converted to pixels for the device.
        strokeWidth = DensityUtils.dpToPx(context, 2);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(borderColor);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        rect = new RectF();
    }

    public void refresh(){
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        boolean isFixed = ratioWidth > 0 || ratioHeight > 0;

        // 设置文本
        String string ;
        if (isFixed) {
            string = ratioWidth + ":" + ratioHeight;
        }else {
            string = getContext().getString(freeTextRes);
        }


        // The box's longer side is 75% of the view's shorter side, and its other side is scaled by
        // the ratio. For a 200x100 view at 16:9, max is 75, so the box is 75 by about 42.2, and
        // offsets of 62.5 and about 28.9 center it.
        float max = Math.min(width, height) * 0.75f;
        if (isFixed) {
            float baseWidth = Math.max(ratioWidth, ratioHeight);
            float rectWidth = max * (ratioWidth / baseWidth);
            float rectHeight = max * (ratioHeight / baseWidth);
            // 设置方框
            rect.set(0, 0, rectWidth, rectHeight);
            rect.offset((width - rectWidth) / 2f, (height - rectHeight) / 2f);

            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }else {
            // In free mode no box is drawn; the rect only serves to center the text in the whole
            // view.
            rect.set(0, 0, width, height);
        }

        /*
         * Draw the text
         */
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Half the font's top-to-bottom height minus its descent is how far the baseline sits
        // below the text's vertical middle, so adding it to the rect's centerY centers the glyphs
        // vertically.
        float textHalfHeight = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float offY = rect.centerY() + textHalfHeight;
        canvas.drawText(string, rect.centerX(), offY, textPaint);
    }


    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
    }

    /**
     * Does not invalidate; call refresh afterwards to redraw with the new values.
     */
    public void setData(int w, int h, int borderColor, int textColor, float radius, float textSize){
        this.ratioWidth = w;
        this.ratioHeight = h;
        this.borderColor = borderColor;
        this.textColor = textColor;
        this.radius = radius;
        //设置画笔
        borderPaint.setColor(this.borderColor);
        textPaint.setColor(this.textColor);
        textPaint.setTextSize(textSize);
    }

}
