/*
 * Splits a horizontal layout into left and right halves for touch. A press reports which half was
 * hit to an OnPressedChangedListener and records it in leftPressed or rightPressed. A release or
 * cancel clears both flags and reports onReleased. The static isLeftPressed and isRightPressed
 * read those flags from a given layout.
 */
package com.github.melvono.media.ui.widget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

public class HalfLinearLayout extends LinearLayout {


    public HalfLinearLayout(Context context) {
        super(context);
        initListeners();
    }

    public HalfLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public HalfLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HalfLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initListeners();
    }

    private void initListeners() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (isLeftPressed(HalfLinearLayout.this)) {
                    //left

                }
                else if (isRightPressed(HalfLinearLayout.this)) {
                    //right

                }

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    public boolean leftPressed = false;
    public boolean rightPressed = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        int width = getWidth();

        float touchX = event.getX();

        // The split point is the width divided as an integer, so with a width of 301 the split is
        // at 150, and an x of 150.5 counts as right.
        boolean left = touchX < width / 2;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //start action
                if (listener != null) {
                    // The flags are set only when a listener is attached, so without one both stay
                    // false.
                    if (left) {
                        leftPressed = true;
                        listener.onLeftPressed(this);
                    }
                    else {
                        rightPressed = true;
                        listener.onRightPressed(this);
                    }
                }
                // Returning true on down claims the gesture, so the later up or cancel events come
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                if (listener != null) {
                    // Both flags are cleared together, because a single press sets only one of
                    // them.
                    rightPressed = leftPressed = false;
                    listener.onReleased(this);
                }
                break;
        }
        return true;
    }

    public OnPressedChangedListener listener;

    public void setOnPressedChangedListener(OnPressedChangedListener listener) {
        this.listener = listener;
    }

    public static boolean isLeftPressed(HalfLinearLayout layout) {
        return layout.leftPressed;
    }

    public static boolean isRightPressed(HalfLinearLayout layout) {
        return layout.rightPressed;
    }

    public interface OnPressedChangedListener {
        void onLeftPressed(View v);

        void onRightPressed(View v);

        void onReleased(View v);
    }
}
