/*
 * Shows a color swatch whose opacity follows a seek bar. On every progress change, the hex text in
 * the input is parsed and its alpha replaced by the seek bar percentage scaled to 0–255. The
 * resulting ARGB value is shown as uppercase hex text and painted as the swatch background. On
 * creation it also sizes the container from the screen size and the swatch from the container, and
 * fills a pager with three demo images. The color text is read only when the seek bar moves, so
 * editing the input alone changes nothing until the bar is moved.
 */
package com.ps.photoeditor.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.utils.DensityUtils;

import com.ps.photoeditor.R;

public class ColorPaletteActivity extends BaseActivity {

    public TextView transparentText;
    public SeekBar transparentSeekBar;
    public EditText colorInput;
    public ViewPager viewPager;
    public TextView resultText;
    public View containerView;
    public View colorView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_palette);
        transparentText = findViewById(R.id.tv_transparent);
        transparentSeekBar = findViewById(R.id.sb_transparent);
        colorInput = findViewById(R.id.edit);
        viewPager = findViewById(R.id.viewpager);
        resultText = findViewById(R.id.result);
        containerView = findViewById(R.id.container);
        colorView = findViewById(R.id.color);

        transparentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String s = progress + "%";
                // The label shows the raw progress as a percentage, e.g. progress 50 shows "50%".
                transparentText.setText("不透明度：" + s);

                // Runs for both user drags and programmatic `setProgress` calls, so the initial
                // `setProgress(50)` can also produce the first result.
                applyTransparency(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The container height is a fixed fraction of the first value of the screen size; a width
        // of 1080 gives 718.875, which the cast truncates to 718.
        int width = DensityUtils.getScreenSize(this).first;
        int height = (int) (width * 0.665625f);
        ViewGroup.LayoutParams lp = containerView.getLayoutParams();
        lp.height = height;
        containerView.setLayoutParams(lp);

        ViewGroup.LayoutParams colorLp = colorView.getLayoutParams();
        // The swatch height is a fraction of the container height, not of the screen; a height of
        // 718 gives 274.
        colorLp.height = (int) (height * 0.38200003f);
        colorView.setLayoutParams(colorLp);

        viewPager.setAdapter(new PagerAdapter() {
            // Only positions 0–2 are valid indexes into this array, which `getCount` keeps true by
            // returning 3.
            private int getDemoResource(int position) {
                return new int[]{R.raw.demo_medium, R.raw.demo_light, R.raw.demo_dark}[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // `object` is the ImageView returned from `instantiateItem`, so it can be removed
                // directly.
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Context context = container.getContext();
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(getDemoResource(position));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // Identity match works because `instantiateItem` returns the page view itself as
                // its key object.
                return view == o;
            }
        });

        // The default text is set before the progress so that `applyTransparency` has a color to
        // parse if the listener fires.
        colorInput.setText("000000");
        transparentSeekBar.setProgress(50);
    }

    /**
     * Recomputes the swatch color from the input text and the given 0–100 progress; empty input
     * leaves the previous result unchanged.
     */
    private void applyTransparency(int progress) {
        String hexStr = colorInput.getText().toString().trim();
        if (TextUtils.isEmpty(hexStr)) {
            return;
        }
        // `Color.parseColor` needs the leading "#", so "000000" becomes "#000000".
        if (!hexStr.startsWith("#")) {
            hexStr = "#" + hexStr;
        }
        try {
            // Six digits parse as an opaque color, e.g. "#000000" gives 0xFF000000; any alpha
            // given in eight digits is overwritten next.
            int color = Color.parseColor(hexStr);
            // Scales the percentage to 0–255 and truncates it: 50 gives 127.5, then 127 (0x7F);
            // 100 gives 255.
            int num = (int) (progress / 100f * 255f);
            int newColor = ColorUtils.setAlphaComponent(color, num);
            String resultStr;
            // Only a zero alpha combined with black gives 0.
            if (newColor == 0) {
                // 使用#00000000代替Integer的0显示
                resultStr = "#00000000";
            } else {
                // Zero-pads to eight hex digits and prints negative ints as unsigned, e.g.
                // 0x7F000000 becomes "#7f000000", then "#7F000000" after upper-casing.
                resultStr = String.format("#%08x", newColor);
            }
            if (resultText != null) {
                resultText.setText(resultStr.toUpperCase());
            }
            // The formatted string is parsed again to paint the swatch, so the swatch and the text
            // show the same value.
            colorView.setBackgroundDrawable(new ColorDrawable(Color.parseColor(resultStr)));
            Log.d("HHH", "newColor: " + resultStr + " num: " + num);
        } catch (Exception e) {
            // Malformed hex makes `parseColor` throw; the error is only logged, and the text and
            // swatch keep their last values.
            e.printStackTrace();
        }
    }
}
