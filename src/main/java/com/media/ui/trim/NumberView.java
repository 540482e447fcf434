/*
 * Builds its three children in code: a minus button, a value text that takes the remaining width,
 * and a plus button. Taps on the buttons are only forwarded to one listener. The view never
 * changes the shown value itself, so the caller has to call setText after handling onIncrement or
 * onDecrement.
 */
package com.media.ui.trim;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "− value +" stepper: shows a value and reports taps on its minus and plus.
 */
public class NumberView extends LinearLayout {

    /** Taps on the stepper's buttons. */
    public interface OnNumberClickListener {
        void onIncrement();

        void onDecrement();
    }

    private TextView valueView;
    private OnNumberClickListener listener;

    public NumberView(Context context) {
        super(context);
        init();
    }

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = button("\u2212");
        valueView = new TextView(getContext());
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView plus = button("+");
        addView(minus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 makes the value text fill the space left between the two
        // wrap-content buttons, keeping them at the edges.
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing; the click handlers read the field at tap
                // time, so a listener set after init still takes effect.
                if (listener != null) {
                    listener.onDecrement();
                }
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIncrement();
                }
            }
        });
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // Converts 12 dp to pixels; at density 2 that is 24 px at each side and 12 px above and
        // below the sign.
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setClickable(true);
        return view;
    }

    public void setText(CharSequence text) {
        valueView.setText(text);
    }

    /**
     * Replaces any earlier listener; passing null silences both buttons.
     */
    public void setOnNumberClickListener(OnNumberClickListener listener) {
        this.listener = listener;
    }
}
