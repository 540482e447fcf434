/*
 * A horizontal compound control inflated from a layout: an edit text, a unit label and a seek bar.
 * XML attributes supply the unit text and the seek bar maximum. Every seek bar progress change is
 * passed, together with the edit text, to an OnProgressChangeListener. The view itself never
 * writes progress into the text or turns typed text back into progress.
 */
package com.ps.photoeditor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ps.photoeditor.R;

public class EditSeekBarView extends LinearLayout {

    public EditText editText;
    public TextView unitView;
    public SeekBar seekBar;
    /**
     * Stays 100 when the view is built in code or when esb_max is absent from XML.
     */
    public int maxProgress = 100;
    public String unitText;
    public OnProgressChangeListener progressListener;

    public EditSeekBarView(Context context) {
        super(context);
        // Code construction passes null attrs, so unitText stays null and the default maximum is
        // used.
        init(context, null);
    }

    public EditSeekBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditSeekBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EditSeekBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            // The TypedArray is recycled right after reading; it must not be used once recycle has
            // run.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditSeekBarView);
            unitText = array.getString(R.styleable.EditSeekBarView_esb_unit);
            maxProgress = array.getInt(R.styleable.EditSeekBarView_esb_max, 100);
            array.recycle();
        }

        setOrientation(HORIZONTAL);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // findViewById on this view can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_edit_seekbar, this, true);

        editText = (EditText) findViewById(R.id.edit);
        unitView = (TextView) findViewById(R.id.unit);
        seekBar = (SeekBar) findViewById(R.id.seekBar);

        // With no esb_unit attribute, unitText is null and the label shows empty text.
        unitView.setText(unitText);

        seekBar.setMax(maxProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressListener != null) {
                    progressListener.onProgressChanged(seekBar, editText, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public int getProgress() {
        // Returns 0 rather than failing if the seek bar is absent.
        return seekBar == null ? 0 : seekBar.getProgress();
    }

    public void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    public String getText() {
        // Returns the raw typed string; parsing it and keeping it in step with the seek bar is
        // left to callers.
        return editText == null ? "" : editText.getText().toString();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener l) {
        this.progressListener = l;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(SeekBar seekBar, EditText edit, int progress);
    }
}
