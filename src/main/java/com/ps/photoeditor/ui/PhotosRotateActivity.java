/*
 * Lets the user pick a rotation angle and horizontal or vertical flips for photos passed in the
 * "_array_uri" extra. A fixed example image previews the chosen transform. Each control listener
 * writes its choice into a field and redraws the preview. The next button starts a rotation task
 * with those fields, unless nothing would change. showResults forwards finished results to the
 * result screen.
 */
package com.ps.photoeditor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretec.picker.MediaItem;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ps.photoeditor.R;
import com.ps.photoeditor.ui.compress.ImageResult;

import androidx.core.content.ContextCompat;

import app.utils.DensityUtils;

import androidx.annotation.Nullable;

import app.photo.util.FileNames;

import transform.BitmapTransforms;

import java.util.ArrayList;
import java.util.Locale;

public class PhotosRotateActivity extends BaseActivity {

    public TextView description;
    public RadioGroup rotationGroup;

    public ImageView preview;
    public SwitchMaterial flipHorizontalSwitch, flipVerticalSwitch;

    public Button nextButton;

    public ArrayList<MediaItem> mediaItems;
    public int rotation;
    public boolean flipHorizontal;
    public boolean flipVertical;
    /**
     * Allowed angles in degrees. A radio button is created for each angle in this order, so a
     * button's child index in the group equals its index in this array.
     */
    public static final int[] ROTATION_ANGLES = new int[]{0, 90, 180, 270};

    /**
     * Builds a radio button with no check mark, so the selected state shows through the background
     * and text color lists. Each button gets weight 1, so the options share the group's width
     * equally.
     */
    public final void addRotationOption(Context context, String text, RadioGroup group) {
        RadioButton button = new RadioButton(context);
        button.setText(text);
        button.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 8.0F));
        button.setBackgroundResource(R.drawable.btn_radio_check_background);
        button.setButtonDrawable(null);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(15);
        button.setTextColor(ContextCompat.getColorStateList(context, R.color.btn_radio_check));

        int height = DensityUtils.dpToPx(context, 40.0F);
        int margin = DensityUtils.dpToPx(context, 4.0F);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT, height);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.weight = 1;
        group.addView(button, params);
    }

    /**
     * Turns the checked button into its position in the group. It returns -1 when nothing is
     * checked or when the position falls outside ROTATION_ANGLES.
     */
    public final int getCheckedIndex(RadioGroup group) {
        int id = group.getCheckedRadioButtonId();
        if (id != -1) {
            View button = group.findViewById(id);
            int index = group.indexOfChild(button);
            if (index >= 0 && index < ROTATION_ANGLES.length) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Adds up the reported sizes of all picked items, giving 0 for a null or empty list.
     */
    public final long getTotalSize() {
        long size = 0;
        if (mediaItems != null && mediaItems.size() > 0) {
            for (MediaItem item : mediaItems) {
                size += item.getSize();
            }
        }
        return size;
    }

    /**
     * Does nothing once the activity is finishing, or when there are no results. The originals
     * passed on must line up with results by index. When fewer results came back than items were
     * picked, only the first results.size() items are passed, on the assumption that results
     * follow the input order. The comparison view is turned off for rotation.
     */
    public void showResults(ArrayList<ImageResult> results) {
        if (isFinishing()) {
            return;
        }

        if (results != null && results.size() > 0) {

            String title = getString(R.string.result);
            String textFormat = getString(R.string.format_rotate_message);

            if (results.size() == mediaItems.size()) {
                PhotosResultActivity.start(this, FileNames.getPictureDirectory(), results, mediaItems, title, textFormat, false);
            } else {
                ArrayList<MediaItem> sources = new ArrayList<>();
                for (int i = 0; i < results.size(); ++i) {
                    sources.add(mediaItems.get(i));
                }
                PhotosResultActivity.start(this, FileNames.getPictureDirectory(), results, sources, title, textFormat, false);
            }
        }
    }

    public final void startRotation() {
        if (mediaItems == null || mediaItems.size() == 0) {
            return;
        }

        // Rotation 0 with both flips off would leave every photo unchanged, so the task is not
        // started and a toast is shown instead.
        if (rotation == 0 && !flipHorizontal && !flipVertical) {
            Toast.makeText(this, R.string.message_no_changes, Toast.LENGTH_SHORT).show();
            return;
        }

        new tasks.RotateTask(this, mediaItems, rotation, flipHorizontal, flipVertical).execute();
    }

    /**
     * Decodes the bundled example image again on each change and applies the current rotation and
     * flips. If decoding or transforming fails, the preview shows plain gray.
     */
    public final void updatePreview() {
        try {
            Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.pic_example);
            preview.setImageBitmap(BitmapTransforms.rotateAndFlip(src, rotation, flipHorizontal, flipVertical));
        } catch (Exception e) {
            e.printStackTrace();
            preview.setImageDrawable(new ColorDrawable(Color.GRAY));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_rotate);

        Intent intent = getIntent();
        if (intent != null) {
            mediaItems = intent.getParcelableArrayListExtra("_array_uri");
        }

        // Without picked items there is nothing to rotate, so the screen closes before any view is
        // set up.
        if (mediaItems == null || mediaItems.size() == 0) {
            finish();
            return;
        }

        setTitle(R.string.rotate_photo);

        description = findViewById(R.id.desc);
        rotationGroup = findViewById(R.id.radioGroup);
        preview = findViewById(R.id.preview);
        flipHorizontalSwitch = findViewById(R.id.flip_h);
        flipVerticalSwitch = findViewById(R.id.flip_v);
        nextButton = findViewById(R.id.next);

        for (int angle : ROTATION_ANGLES) {
            addRotationOption(this, String.format(Locale.getDefault(), "%d°", angle), rotationGroup);
        }

        String formattedSize = Formatter.formatFileSize(this, getTotalSize());
        String message = String.format(Locale.getDefault(), getString(R.string.format_d_photos_s_total),
                mediaItems.size(), formattedSize);
        description.setText(message);

        // A check change that cannot be mapped to an angle is ignored, which leaves the previous
        // rotation in place.
        rotationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = getCheckedIndex(group);
                if (index != -1) {
                    rotation = ROTATION_ANGLES[index];
                    updatePreview();
                }
            }
        });

        flipHorizontalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                flipHorizontal = b;
                updatePreview();
            }
        });
        flipVerticalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                flipVertical = b;
                updatePreview();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRotation();
            }
        });

        // Clicking the first option after the current UI work checks 0°. Its listener then sets
        // rotation and draws the first preview, so the preview is never left empty.
        rotationGroup.post(new Runnable() {
            @Override
            public void run() {
                rotationGroup.getChildAt(0).performClick();
            }
        });
    }
}
