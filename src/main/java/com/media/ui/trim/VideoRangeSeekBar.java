/*
 * Maps milliseconds to x positions along a track inset by one thumb radius at each end, and draws
 * the full track, the chosen range over it and a round thumb at each end of the range. A touch
 * down picks the nearer thumb, and each later move recomputes that thumb's value from x, clamps it
 * against the other thumb plus minGap and the video's bounds, redraws, and reports both values.
 * The range is shared state: setRange sets it from outside, and drags change it. Touches are
 * ignored until a positive duration is set.
 */
package com.media.ui.trim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over a video's duration with two thumbs, the start and the end of a range, which the
 * user drags. Values are in milliseconds.
 */
public class VideoRangeSeekBar extends View {

    /** A thumb was dragged to a new value. */
    public interface OnRangeChangedListener {
        /**
         * startMoved is true when the start thumb was dragged, false for the end thumb; both
         * current values are passed every time.
         */
        void onRangeChanged(long start, long end, boolean startMoved);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private long duration;
    private long start;
    private long end;
    /**
     * Milliseconds; 0 until setMinGap is called, which lets the thumbs meet.
     */
    private long minGap;
    /** 0 none, 1 start, 2 end: the thumb being dragged. */
    private int dragging;
    private OnRangeChangedListener listener;

    public VideoRangeSeekBar(Context context) {
        this(context, null);
    }

    public VideoRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(0xFFFF7043);
        rangePaint.setStrokeWidth(6 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** The duration, and the range the thumbs show. */
    public void setRange(long duration, long start, long end) {
        // Only the duration is clamped, to at least 0; start and end are stored as given and are
        // clamped only by later drags.
        this.duration = Math.max(0, duration);
        this.start = start;
        this.end = end;
        invalidate();
    }

    /** The least distance between the thumbs. */
    public void setMinGap(long minGap) {
        this.minGap = minGap;
    }

    private float thumbRadius() {
        return 10 * density;
    }

    /**
     * With padding 0, density 2 (radius 20 px) and a 440 px view, the track runs from 20 to 420,
     * 400 px wide; a value of 2500 in a 10000 ms duration lands at 20 + 400 × 0.25 = 120.
     */
    private float xOf(long value) {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        return duration > 0 ? left + width * value / duration : left;
    }

    private long valueAt(float x) {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        if (width <= 0 || duration <= 0) {
            return 0;
        }
        // The fraction is clamped to 0..1, so a drag past either end of the track gives 0 or the
        // full duration; at x = 120 in the example above it gives 0.25, so 2500 ms.
        float fraction = Math.max(0f, Math.min(1f, (x - left) / width));
        return Math.round(fraction * duration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two thumb radii plus 16 dp plus vertical padding, 72 px at density 2 with no padding;
        // resolveSize lets a smaller parent limit take precedence.
        int height = Math.round(thumbRadius() * 2 + 16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(0), y, xOf(duration), y, trackPaint);
        float startX = xOf(start);
        float endX = xOf(end);
        canvas.drawLine(startX, y, endX, y, rangePaint);
        canvas.drawCircle(startX, y, thumbRadius(), thumbPaint);
        canvas.drawCircle(endX, y, thumbRadius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the start thumb, so when start and end sit at the same x the start
                // thumb is always grabbed first.
                dragging = Math.abs(x - xOf(start)) <= Math.abs(x - xOf(end)) ? 1 : 2;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to 0 makes any stray move before the next down a no-op in moveThumb.
                dragging = 0;
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(float x) {
        long value = valueAt(x);
        if (dragging == 1) {
            // Clamped between 0 and end − minGap: with end 5000 and minGap 1000, a touch at 4600
            // gives 4000.
            start = Math.max(0, Math.min(value, end - minGap));
        } else if (dragging == 2) {
            // The duration limit is applied last, so with duration 10000, start 9500 and minGap
            // 1000 the end stays at 10000 rather than 10500.
            end = Math.min(duration, Math.max(value, start + minGap));
        } else {
            return;
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(start, end, dragging == 1);
        }
    }
}
