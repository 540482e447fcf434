/*
 * Edits a crop window. The inherited cropRect holds the window in fractions of the view, and the
 * inherited scaledRect holds it in pixels for touch handling and for the border this class draws.
 * On each touch, toPixels derives scaledRect from cropRect, a move or resize edits scaledRect, and
 * fromPixels writes it back. This keeps cropRect as the stored value across size changes. A fixed
 * ratio applied before the view has a size is deferred with ratioPending until onSizeChanged.
 */
package com.github.soltetec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.github.melvono.media.ui.widget.CropAreaView;

/**
 * A crop window over its whole bounds: CropAreaView dims the area outside the window, and this
 * view adds the handles: the user drags the window's corners and edges to resize it, or its inside
 * to move it. With a fixed aspect ratio the window keeps the ratio aspectX:aspectY (in the view's
 * pixels). The window is kept, set and returned in fractions of the view (0 to 1), so that it
 * holds for the media at any size.
 */
public class CropLayoutView extends CropAreaView {

    /**
     * Handle bits. Edges combine by OR, so the top-left corner is LEFT|TOP = 3. MOVE stands alone
     * for a drag inside the window, and 0 means no handle was caught.
     */
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    private static final int MOVE = 16;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A touch within 24 dp of an edge grabs it; on a 3x density screen that is 72 px.
     */
    private final float touchRadius;
    /**
     * The smallest side allowed when resizing, 32 dp. resizeFree caps it to the view's shorter
     * side.
     */
    private final float minSize;
    private int guidelines;
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * Set when a ratio was asked for while the view had no size yet. onSizeChanged then applies
     * it.
     */
    private boolean ratioPending;
    /**
     * The handle chosen at ACTION_DOWN. It is kept for the rest of the gesture and cleared on up
     * or cancel.
     */
    private int handle;
    private float lastX;
    private float lastY;

    public CropLayoutView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 32 * density;
        // The window starts as the whole view.
        setCropRectF(new RectF(0, 0, 1, 1));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        guidePaint.setColor(0xAAFFFFFF);
        guidePaint.setStrokeWidth(1);
    }

    /** 1 shows the lines that cut the window in thirds; 0 hides them. */
    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** With true, the window takes the aspect ratio: the largest window of it, centred. */
    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        if (fixed) {
            applyAspectRatio();
        }
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        // Non-positive parts are ignored, so the ratio never divides by zero.
        if (aspectX <= 0 || aspectY <= 0) {
            return;
        }
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        if (fixedAspectRatio) {
            applyAspectRatio();
        }
    }

    /** Restores a window (fractions of the view, as getCropRectF gives) and its ratio. */
    public void setCropRect(RectF rect, int aspectX, int aspectY, boolean fixed) {
        // Only positive parts replace the ratio; otherwise the previous one stays.
        if (aspectX > 0 && aspectY > 0) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
        }
        fixedAspectRatio = fixed;
        // The restored window takes precedence over a pending ratio, so a later size change does
        // not replace it.
        ratioPending = false;
        if (rect != null) {
            // Each edge is clamped into the 0 to 1 range of the view.
            cropRect.set(Math.max(0, rect.left), Math.max(0, rect.top),
                    Math.min(1, rect.right), Math.min(1, rect.bottom));
        }
        invalidate();
    }

    /** The window in fractions of the view: (0, 0, 1, 1) is all of it. */
    public RectF getCropRectF() {
        // Returns a copy, so the caller's changes do not move the window.
        return new RectF(cropRect);
    }

    public boolean isFixedAspectRatio() {
        return fixedAspectRatio;
    }

    public int getAspectRatioX() {
        return aspectX;
    }

    public int getAspectRatioY() {
        return aspectY;
    }

    private void applyAspectRatio() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            ratioPending = true;
            return;
        }
        ratioPending = false;
        // Fits the largest window of the ratio into the view. Example: 16:9 in a 1080x1600 view
        // gives h = 607.5, which fits. The window is then 1080 by 607.5 with its top at 496.25,
        // which is (0, 0.310, 1, 0.690) in fractions.
        float ratio = (float) aspectX / aspectY;
        float w = width;
        float h = width / ratio;
        // If the full width makes the window too tall, the height limits it instead. Example: 9:16
        // in 1080x1600 gives h = 1920, so h becomes 1600 and w becomes 900.
        if (h > height) {
            h = height;
            w = height * ratio;
        }
        float left = (width - w) / 2f;
        float top = (height - h) / 2f;
        cropRect.set(left / width, top / height, (left + w) / width, (top + h) / height);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (ratioPending && fixedAspectRatio) {
            applyAspectRatio();
        }
    }

    private void toPixels() {
        scaledRect.set(cropRect.left * getWidth(), cropRect.top * getHeight(),
                cropRect.right * getWidth(), cropRect.bottom * getHeight());
    }

    private void fromPixels() {
        cropRect.set(scaledRect.left / getWidth(), scaledRect.top / getHeight(),
                scaledRect.right / getWidth(), scaledRect.bottom / getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guidelines == 1) {
            float thirdW = scaledRect.width() / 3;
            float thirdH = scaledRect.height() / 3;
            for (int i = 1; i <= 2; i++) {
                float x = scaledRect.left + thirdW * i;
                float y = scaledRect.top + thirdH * i;
                canvas.drawLine(x, scaledRect.top, x, scaledRect.bottom, guidePaint);
                canvas.drawLine(scaledRect.left, y, scaledRect.right, y, guidePaint);
            }
        }
        canvas.drawRect(scaledRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no size there are no pixels to convert to, so touches are not handled.
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Rebuilds the pixel window from the fractions before hit-testing, so it matches
                // the current view size.
                toPixels();
                handle = handleAt(x, y);
                lastX = x;
                lastY = y;
                // Once a handle is caught, this stops a scrolling parent from taking over the
                // drag.
                if (handle != 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a touch off the window leaves the gesture to other views,
                // and this view gets no more events from it.
                return handle != 0;
            case MotionEvent.ACTION_MOVE:
                if (handle == 0) {
                    return false;
                }
                toPixels();
                if (handle == MOVE) {
                    // Moves by the finger's change since the last event, so the window keeps its
                    // offset from the finger.
                    move(x - lastX, y - lastY);
                } else if (fixedAspectRatio) {
                    resizeFixed(x, y);
                } else {
                    resizeFree(x, y);
                }
                lastX = x;
                lastY = y;
                // Writes the edit back to fractions, so the next event's toPixels starts from the
                // edited window.
                fromPixels();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = 0;
                return true;
            default:
                return handle != 0;
        }
    }

    private int handleAt(float x, float y) {
        int edges = 0;
        boolean inX = x > scaledRect.left - touchRadius && x < scaledRect.right + touchRadius;
        boolean inY = y > scaledRect.top - touchRadius && y < scaledRect.bottom + touchRadius;
        // Left is tested before right, and top before bottom. When the window is narrower than two
        // touch radii, both edges are in reach and left or top wins.
        if (inY && Math.abs(x - scaledRect.left) <= touchRadius) {
            edges |= LEFT;
        } else if (inY && Math.abs(x - scaledRect.right) <= touchRadius) {
            edges |= RIGHT;
        }
        if (inX && Math.abs(y - scaledRect.top) <= touchRadius) {
            edges |= TOP;
        } else if (inX && Math.abs(y - scaledRect.bottom) <= touchRadius) {
            edges |= BOTTOM;
        }
        // MOVE applies only when no edge is in reach and the touch is inside the window.
        if (edges == 0 && scaledRect.contains(x, y)) {
            return MOVE;
        }
        return edges;
    }

    private void move(float dx, float dy) {
        // Clamps the step so the window stays in the view. With left at 10, a dx of -30 becomes
        // -10.
        dx = Math.max(-scaledRect.left, Math.min(dx, getWidth() - scaledRect.right));
        dy = Math.max(-scaledRect.top, Math.min(dy, getHeight() - scaledRect.bottom));
        scaledRect.offset(dx, dy);
    }

    private void resizeFree(float x, float y) {
        float min = Math.min(minSize, Math.min(getWidth(), getHeight()));
        if ((handle & LEFT) != 0) {
            // left stays between 0 and right minus min. Dragging past the other edge stops at the
            // minimum width instead of flipping the window.
            scaledRect.left = Math.max(0, Math.min(x, scaledRect.right - min));
        }
        if ((handle & RIGHT) != 0) {
            scaledRect.right = Math.min(getWidth(), Math.max(x, scaledRect.left + min));
        }
        if ((handle & TOP) != 0) {
            scaledRect.top = Math.max(0, Math.min(y, scaledRect.bottom - min));
        }
        if ((handle & BOTTOM) != 0) {
            scaledRect.bottom = Math.min(getHeight(), Math.max(y, scaledRect.top + min));
        }
    }

    /**
     * Resizes from the side or corner opposite the handle, keeping the ratio: a corner follows the
     * finger's larger move; an edge keeps the other axis centred where it was.
     */
    private void resizeFixed(float x, float y) {
        float ratio = (float) aspectX / aspectY;
        int width = getWidth();
        int height = getHeight();
        boolean horizontal = (handle & (LEFT | RIGHT)) != 0;
        boolean vertical = (handle & (TOP | BOTTOM)) != 0;
        float anchorX = (handle & LEFT) != 0 ? scaledRect.right : scaledRect.left;
        float anchorY = (handle & TOP) != 0 ? scaledRect.bottom : scaledRect.top;
        float centerX = scaledRect.centerX();
        float centerY = scaledRect.centerY();
        float maxW;
        float maxH;
        if (horizontal) {
            // For the dragged axis, the room is from the anchor to the view's edge on the handle's
            // side.
            maxW = (handle & LEFT) != 0 ? anchorX : width - anchorX;
        } else {
            // The undragged axis stays centred, so its size may reach only twice the distance to
            // the nearer view edge. A centre at 300 in a 1080 view allows 600.
            maxW = 2 * Math.min(centerX, width - centerX);
        }
        if (vertical) {
            maxH = (handle & TOP) != 0 ? anchorY : height - anchorY;
        } else {
            maxH = 2 * Math.min(centerY, height - centerY);
        }
        float w;
        if (horizontal && vertical) {
            // A corner follows the larger of the horizontal move and the vertical move turned into
            // width. Example: ratio 2, 100 px across and 80 px down gives width max(100, 160) =
            // 160 and height 80.
            w = Math.max(Math.abs(x - anchorX), Math.abs(y - anchorY) * ratio);
        } else if (horizontal) {
            w = Math.abs(x - anchorX);
        } else {
            w = Math.abs(y - anchorY) * ratio;
        }
        // The cap must fit both axes; maxH times ratio turns the height room into width.
        float maxWidth = Math.min(maxW, maxH * ratio);
        // The smaller side gets at least minSize. For ratio 2 that means a width of 2 * minSize.
        // The minimum never exceeds maxWidth, so the clamp below cannot invert.
        float minWidth = Math.min(minSize * Math.max(1f, ratio), maxWidth);
        w = Math.max(minWidth, Math.min(w, maxWidth));
        float h = w / ratio;
        // A dragged axis grows away from its anchor; an undragged axis is placed around its old
        // centre.
        float left = horizontal ? ((handle & LEFT) != 0 ? anchorX - w : anchorX) : centerX - w / 2;
        float top = vertical ? ((handle & TOP) != 0 ? anchorY - h : anchorY) : centerY - h / 2;
        scaledRect.set(left, top, left + w, top + h);
    }
}
