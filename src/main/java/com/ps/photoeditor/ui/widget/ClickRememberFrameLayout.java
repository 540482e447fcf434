/*
 * A FrameLayout that records where, in its own coordinates, the latest ACTION_DOWN reaching its
 * onTouchEvent happened. Callers read that point later through getDownPoint.
 */
package com.ps.photoeditor.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class ClickRememberFrameLayout extends FrameLayout {

    /**
     * One PointF is reused and overwritten on each press and starts at (0, 0). getDownPoint hands
     * out this same object, so a caller that keeps it sees later presses.
     */
    public PointF downPoint = new PointF();

    public ClickRememberFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ClickRememberFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickRememberFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ClickRememberFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PointF getDownPoint() {
        return downPoint;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only presses that reach this layout's own onTouchEvent are recorded. A press fully
        // consumed by a child never arrives here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.set(event.getX(), event.getY());
        }
        // Delegating keeps FrameLayout's normal click and long-press handling intact.
        return super.onTouchEvent(event);
    }
}
