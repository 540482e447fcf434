/*
 * Lets the user pick a color from one photo, passed as the "_uri" extra. The photo is shown in a
 * zoomable SubsamplingScaleImageView with a draggable ColorTargetView on top of it. Whenever the
 * target moves or the image is panned, sampleColorAtTarget maps the target's center into source
 * coordinates and reads that pixel from the bitmap field. applyPickedColor then writes the color
 * to the color button's label, background and text color. The two buttons later parse that label
 * back with readColorFromLabel and copy the color to the clipboard, so the label is the only
 * shared record of the current color.
 */
package com.ps.photoeditor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ps.photoeditor.R;
import com.ps.photoeditor.ui.widget.ColorTargetView;

import androidx.annotation.Nullable;

import media.image.ImageUtils;

import androidx.core.graphics.ColorUtils;

import app.utils.ClipboardUtils;

public class PickColorActivity extends BaseActivity implements View.OnClickListener {
    public FrameLayout containerLayout;
    public Button colorButton, copyButton;
    public SubsamplingScaleImageView imageView;
    /**
     * Pixel source for sampleColorAtTarget, decoded with EXIF handling; source coordinates are
     * bounds-checked against its width and height before getPixel.
     */
    public Bitmap bitmap;
    /**
     * Placed inside containerLayout through its left and top margins; the pixel under its center
     * is the one sampled.
     */
    public ColorTargetView targetView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_color_from_photo);
        Uri uri = null;
        Intent intent = getIntent();
        if (intent != null) {
            uri = intent.getParcelableExtra("_uri");
        }
        // A missing intent and a missing extra both end here with a toast and finish.
        if (uri == null) {
            Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.bitmap = ImageUtils.decodeBitmapWithExif(getContentResolver(), uri);
        if (this.bitmap == null) {
            Toast.makeText(this, R.string.exception_photo_failed_to_load, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setTitle(R.string.color_picker);
        colorButton = findViewById(R.id.color);
        copyButton = findViewById(R.id.copy);
        containerLayout = findViewById(R.id.container);
        imageView = findViewById(R.id.subImageView);
        targetView = findViewById(R.id.targetView);
        // Container and target sizes are zero until the first layout, so centering waits for it.
        // Example: container 1080x1500 and target 100x100 give x = 540 - 50 = 490 and y = 750 - 50
        // = 700.
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself to
                // center the target only once.
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int x = (containerLayout.getWidth() / 2 - targetView.getWidth() / 2);
                int y = (containerLayout.getHeight() / 2 - targetView.getHeight() / 2);
                // When the container is no larger than the target, or an offset comes out as zero,
                // the target keeps its layout position and no first sample is taken.
                if (x > 0 && y > 0) {
                    setTargetPosition(x, y);
                    // The first sample is delayed 500 ms. If the image is still not ready by then,
                    // viewToSourceCoord returns null and sampleColorAtTarget returns without
                    // changing the label.
                    targetView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            sampleColorAtTarget(x, y);
                        }
                    }, 500);
                }
            }
        });
        // A second decode of the same uri is what the view displays; the sampled pixels come from
        // the bitmap field decoded above.
        Bitmap bitmap = ImageUtils.decodeBitmap(getContentResolver(), uri);
        if (bitmap == null) {
            finish();
            Toast.makeText(this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
            return;
        }
        imageView.setImage(ImageSource.bitmap(bitmap));
        // The user can zoom in up to 8x, to land the target on a single pixel.
        imageView.setMaxScale(8.0f);
        imageView.setOnStateChangedListener(new SubsamplingScaleImageView.OnStateChangedListener() {
            @Override
            public void onScaleChanged(float newScale, int origin) {
            }

            @Override
            public void onCenterChanged(PointF newCenter, int origin) {

                // Panning changes which source pixel lies under a stationary target, so the sample
                // is repeated at the target's current left and top.
                sampleColorAtTarget(targetView.getLeft(), targetView.getTop());
            }
        });
        targetView.setOnColorTargetMoveListener(new ColorTargetView.OnColorTargetMoveListener() {
            @Override
            public void onColorTargetMove(ColorTargetView targetView, int x, int y) {
                // The target is repositioned through its margins before sampling. This keeps
                // layout and sampling on the same x and y.
                setTargetPosition(x, y);
                sampleColorAtTarget(x, y);
            }
        });
        copyButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
    }

    /**
     * Returns the formats in dialog order. Example for opaque red: "#FFFF0000", "0xFFFF0000",
     * "-65536", "rgb(255, 0, 0)". The rgb form drops alpha.
     */
    public final String[] formatColorStrings(int color) {
        // %08X formats the int as unsigned hex, so a negative color, whose alpha is 0x80 or more,
        // still gives exactly eight digits.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        String hex = String.format("%08X", color);
        return new String[]{"#" + hex, "0x" + hex, String.valueOf(color), "rgb(" + red + ", " + green + ", " + blue + ")"};
    }

    /**
     * Color.parseColor accepts the "#aarrggbb" label written by applyPickedColor. The result is
     * null when the button is absent or parsing throws, and both click paths treat that as an
     * error. Example: "#00000000" parses back to 0.
     */
    public final Integer readColorFromLabel() {
        if (colorButton != null) {
            try {
                return Color.parseColor(colorButton.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void applyPickedColor(int color, boolean supportAlpha) {
        String hex;
        // A color of 0 is transparent black, and it is also what an out-of-bounds sample passes.
        // The label reads "#00000000" but the swatch and target are painted white.
        if (color == 0) {
            hex = "00000000";
            color = Color.WHITE;
        } else {
            // Lowercase, always eight digits, so the label parses back for any alpha.
            hex = String.format("%08x", color);
        }
        colorButton.setText("#" + hex);
        if (targetView != null) {
            targetView.setColor(color);
        }
        // On API 21 and later a tint keeps the button's background drawable and shape; older
        // versions replace the background with a flat color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorButton.setBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            colorButton.setBackgroundColor(color);
        }
        // Relative luminance runs from 0 to 1. Example: pure red gives about 0.21, so its label is
        // drawn in white; white gives 1.0, so gray text.
        double brightness = ColorUtils.calculateLuminance(color);
        if (brightness < 0.5) {
            colorButton.setTextColor(Color.WHITE);
        } else {
            colorButton.setTextColor(Color.GRAY);
        }
    }

    /**
     * Takes the target's top-left in container coordinates and adds half the target's size to get
     * its center. Example: left 490 and width 100 give x = 540. That point is passed to
     * viewToSourceCoord as a coordinate of imageView.
     */
    public final void sampleColorAtTarget(int left, int top) {
        if (targetView == null)
            return;
        int x = (int) (left + targetView.getWidth() / 2f);
        int y = (int) (top + targetView.getHeight() / 2f);
        PointF pointF = imageView.viewToSourceCoord(x, y);
        // viewToSourceCoord gives null while the image view is not ready; the label then keeps its
        // previous value.
        if (pointF == null) {
            Log.d("HHH", "pointF: 异常");
            return;
        }
        Log.d("HHH", "pointF: " + pointF.toString());
        // Truncation toward zero, so a source x of 12.9 reads pixel column 12.
        int px = (int) pointF.x;
        int py = (int) pointF.y;
        // Points off the bitmap, such as empty space around a zoomed-out image, fall through to
        // applyPickedColor(0, false).
        if (px >= 0 && px < bitmap.getWidth() && py >= 0 && py < bitmap.getHeight()) {
            int color = bitmap.getPixel(px, py);
            applyPickedColor(color, true);
        } else {
            applyPickedColor(0, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The copy button offers all four formats in a dialog. The color button copies the
        // uppercase #AARRGGBB form at once.
        if (v == copyButton) {
            Integer color = readColorFromLabel();
            if (color == null) {
                Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
            } else {
                final String[] formats = formatColorStrings(color);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_choose_color_format).setItems(formats, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, and the rows are the formats array in order, so
                        // it indexes that same array.
                        String result = formats[which];
                        String hint = String.format(getString(R.string.format_color_s_copied), formats[which]);
                        Toast.makeText(PickColorActivity.this, hint, Toast.LENGTH_SHORT).show();
                        ClipboardUtils.copyToClipboard(PickColorActivity.this, result);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        } else {
            if (v == colorButton) {
                Integer color = readColorFromLabel();
                if (color == null) {
                    Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
                } else {
                    // Uppercase, unlike the lowercase label, but parseColor accepts both forms.
                    String hex = "#" + String.format("%08X", color);
                    Toast.makeText(this, String.format(getString(R.string.format_color_s_copied), hex), Toast.LENGTH_SHORT).show();
                    ClipboardUtils.copyToClipboard(this, hex);
                }
            }
        }
    }

    /**
     * Positions the target by its margins. The cast requires the target's parent to be a
     * FrameLayout, and setLayoutParams triggers the new layout.
     */
    public final void setTargetPosition(int x, int y) {
        if (targetView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        targetView.setLayoutParams(layoutParams);
    }
}
