/*
 * Shows one labelled row: a key text, an optional extra text and a value text laid out side by
 * side in a horizontal LinearLayout. Sizes, colors, padding and the key-to-value weight ratio are
 * fields set by init and the setters. setValues reads them each time it rebuilds the row's
 * children, so setFontSize and setWeight affect only rows built after they are called.
 */
package com.github.melvono.media.ui.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.content.ContextCompat;

import app.utils.DensityUtils;

import com.didikee.android.media.R;

public class KeyValueInfoView extends LinearLayout {


    public CharSequence title;
    public CharSequence value;
    public float titleSize;
    public float valueSize;
    public int titleColor;
    public int valueColor;
    public int minHeight;
    public int padding;
    public int[] weights = new int[2];


    private void init() {
        setOrientation(HORIZONTAL);
        Context context = getContext();
        // The minimum row height and padding are fixed dp amounts converted to pixels; the text
        // sizes 16 and 14 are later applied through TextView.setTextSize, which reads them as sp.
        minHeight = DensityUtils.dpToPx(context, 28);
        padding = DensityUtils.dpToPx(context, 4);
        titleSize = 16;
        valueSize = 14;
        titleColor = ContextCompat.getColor(context, R.color.text);
        valueColor = ContextCompat.getColor(context, R.color.textSecond);
        // By default the key gets one part and the value four parts of the width left over.
        setWeight(1, 4);
    }

    public KeyValueInfoView(Context context) {
        super(context);
        init();
    }

    public KeyValueInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public KeyValueInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public CharSequence extraValue;

    /**
     * Passes an empty extra text, which skips the extra view.
     */
    public void setValues(CharSequence key, CharSequence value) {
        setValues(key, value, "");
    }
    public void setValues(CharSequence key, CharSequence value, CharSequence extraValue) {
        this.title = key;
        this.value = value;
        this.extraValue = extraValue;

        // Clears the old children first, so repeated calls replace the row rather than add to it.
        removeAllViews();

        TextView keyView = createTextView(title, titleSize, titleColor, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        TextView valView = createTextView(value, valueSize, valueColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);

        TextView extraValTv = null;
        if (!TextUtils.isEmpty(extraValue)) {
            // The extra text uses the key's size and color, not the value's.
            extraValTv = createTextView(extraValue, titleSize, titleColor, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }

        // The key and value get zero width and share the remaining space by weight, while the
        // extra view wraps its text with weight 0. For example, in 500px with a 100px extra view
        // and weights 1 and 4, the key gets 80px and the value 320px.
        addView(keyView, createParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weights[0], Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        if (extraValTv != null) {
            addView(extraValTv, createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }

        addView(valView, createParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weights[1], Gravity.CENTER));

    }

    private LayoutParams createParams(int width, int height, int weight, int gravity ) {
        LayoutParams layoutParams = new LayoutParams(width, height, weight);
        layoutParams.gravity = gravity;
        return layoutParams;
    }


    private TextView createTextView(@NonNull CharSequence text, float textSize, int textColor, int gravity) {
        Context context = getContext();
        TextView textView = new AppCompatTextView(context);
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setGravity(gravity);
        textView.setMinHeight(minHeight);
        // The shift doubles the left and bottom padding: a padding of 4 gives 8 on the left and
        // bottom and 4 on the top and right.
        textView.setPadding(padding << 1, padding, padding, padding << 1);
        textView.setLineSpacing(0, 1.3f);
        return textView;
    }

    public void setFontSize(float titleTextSize, float valueTextSize) {
        this.titleSize = titleTextSize;
        this.valueSize = valueTextSize;
    }

    public void setWeight(int titleWeight, int valueWeight) {
        weights[0] = titleWeight;
        weights[1] = valueWeight;
    }
}
