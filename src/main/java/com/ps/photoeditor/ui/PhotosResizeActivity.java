/*
 * Collects settings to resize a batch of picked images, runs the resize in a background task with
 * a cancellable progress dialog, and opens a result screen. onCreate reads the MediaItem list from
 * "_array_uri", wires the controls and sets their defaults. The mode toggle switches between a
 * percent slider and width/height fields. The next button calls startResize, which turns the
 * controls into a ResizeParams and starts a ResizeTask. The task resizes items one at a time and
 * reports progress. onResizeDone then passes the results, paired with their source items, to
 * PhotosResultActivity.
 */
package com.ps.photoeditor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.ui.compress.ImageResult;
import com.ps.photoeditor.ui.widget.EditSeekBarView;

import app.logging.AppLogger;

import androidx.annotation.Nullable;

import resize.ResizeParams;

import media.image.ImageUtils;

import dialog.ResizeProgressDialog;

import app.photo.util.FileNames;

import app.util.DialogUtil;

import app.util.ProgressUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class PhotosResizeActivity extends BaseActivity
{
    public ArrayList<MediaItem> mediaItems;

    public RadioGroup modeGroup;

    public TextView descView;

    public EditSeekBarView percentSeekBar;

    public EditText widthEdit;
    public EditText heightEdit;

    public EditSeekBarView qualitySeekBar;

    public View pixelLayout;

    public View imageSizesView;

    public Switch qualitySwitch;

    public Button nextButton;

    /**
     * Presets for the size picker. A 0 coordinate means that side is left open: it is shown with
     * the "adaptive" label and written as an empty field. All presets here have a height of 0.
     */
    public static final Point[] sPresetSizes;

    static
    {
        sPresetSizes = new Point[]
                {
                        new Point(480, 0),
                        new Point(600, 0),
                        new Point(768, 0),
                        new Point(1024, 0),
                        new Point(1200, 0),
                        new Point(1280, 0),
                        new Point(1152, 0),
                        new Point(1440, 0),
                        new Point(3072, 0)
                };
    }

    /**
     * Resizes items in order off the main thread, holding the screen through a WeakReference.
     * Cancelling from the dialog stops the loop before the next item, and the partial list still
     * reaches onResizeDone through onCancelled.
     */
    public static class ResizeTask extends AsyncTask<Void, Integer, ArrayList<ImageResult>>
    {
        public WeakReference<PhotosResizeActivity> activityRef;

        public ArrayList<MediaItem> items;

        public ResizeParams params;

        public ResizeProgressDialog progressDialog;

        public ResizeTask(PhotosResizeActivity activity, ArrayList<MediaItem> selectedMedias, ResizeParams params)
        {
            activityRef = new WeakReference<>(activity);
            this.items = selectedMedias;
            this.params = params;
        }

        @Override
        public ArrayList<ImageResult> doInBackground(Void... params)
        {
            // Missing params or an empty list give a null result, which onResizeDone ignores.
            if (this.params == null)
            {
                return null;
            }

            if (this.items == null || this.items.size() <= 0)
            {
                return null;
            }

            // If the screen is already gone, nothing is resized.
            PhotosResizeActivity activity = activityRef.get();
            if (activity == null)
            {
                return null;
            }

            ArrayList<ImageResult> results = new ArrayList<ImageResult>();

            final int size = items.size();
            // Cancellation is checked only between items, so an item in progress finishes first.
            // Results keep the order of items, so result i belongs to item i.
            for (int i = 0; i < size; i++)
            {
                // check if task cancelled
                if (isCancelled())
                {
                    // don't continue
                    break;
                }

                MediaItem item = items.get(i);
                ImageResult result = ImageUtils.resizeImage(activity, item, this.params);
                results.add(result);

                // update progress
                int percent = ProgressUtil.calculatePercent(i, size);
                // The percent is worked out from the index of the item just finished and the total
                // count.
                publishProgress(percent);
            }

            return results;
        }

        /**
         * After cancel(true), AsyncTask calls this instead of onPostExecute and passes what
         * doInBackground returned: the items finished before the break. super.onCancelled(result)
         * calls the no-argument onCancelled, which dismisses the dialog. Forwarding to
         * onPostExecute then reports those partial results.
         */
        @Override
        public void onCancelled(ArrayList<ImageResult> imageResults)
        {
            super.onCancelled(imageResults);

            AppLogger.log("onCancelled(ArrayList<MediaResult> results)");

            onPostExecute(imageResults);
        }

        /**
         * Unlike the convert task, there is no finishing check here; onResizeDone does its own.
         */
        @Override
        public void onPostExecute(ArrayList<ImageResult> imageResults)
        {
            super.onPostExecute(imageResults);

            // dismiss dialog
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }

            PhotosResizeActivity activity = activityRef.get();
            if (activity != null)
            {
                activity.onResizeDone(imageResults);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);

            // Progress is applied only while the dialog is showing; values[0] is the one percent
            // published per item.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.updateProgress(values[0]);
            }
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();

            PhotosResizeActivity activity = activityRef.get();
            // With the screen gone no dialog is made, and progressDialog stays null, which the
            // later null checks allow for.
            if (activity == null)
            {
                return;
            }

            // The dialog's cancel action calls cancel(true), which marks the task cancelled and
            // may interrupt the worker thread; the loop stops at its next check.
            progressDialog = DialogUtil.createDialog(activity, new ResizeProgressDialog.Listener()
            {
                @Override
                public void onCancel()
                {
                    cancel(true);
                }
            });
            progressDialog.show();
            activity.workDialog = progressDialog;
        }

        @Override
        public void onCancelled()
        {
            super.onCancelled();
            AppLogger.log("onCancelled");

            // dismiss
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Turns 0 into the localized "adaptive" label and any other size into its digits.
     */
    public final String formatSizeLabel(int size)
    {
        return size == 0 ? getString(R.string.adaptive) : String.valueOf(size);
    }

    /**
     * Returns 0 when the text is empty or not a number, e.g. "" or "12a"; "800" gives 800.
     * startResize treats 0 and below as an unset side.
     */
    public final int parseDimension(EditText editText)
    {
        int num = 0;

        try
        {
            String text = editText.getText().toString();
            num = Integer.parseInt(text);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return num;
    }

    /**
     * Adds up the items' reported sizes for formatFileSize; no items give 0.
     */
    public final long totalMediaSize()
    {
        long size = 0;

        if (mediaItems != null && mediaItems.size() > 0)
        {
            for (MediaItem item : mediaItems)
            {
                size += item.getSize();
            }
        }

        return size;
    }

    /**
     * The mode is the checked button's child index: 0 is percent and 1 is pixel size. Any other
     * value, including no match, returns without starting anything.
     */
    public final void startResize()
    {
        int checkedId = modeGroup.getCheckedRadioButtonId();

        int mode = -1;
        for (int i = 0; i < modeGroup.getChildCount(); i++)
        {
            View child = modeGroup.getChildAt(i);
            int id = child.getId();
            if (id == checkedId)
            {
                mode = i;
                break;
            }
        }

        if (mode < 0 || mode > 1)
        {
            return;
        }

        boolean percent = mode == 0;

        // With the switch on, quality is 100 whatever the slider says; with it off, the slider
        // value is used (default 80).
        int quality;
        if (qualitySwitch.isChecked())
        {
            quality = 100;
        }
        else
        {
            quality = qualitySeekBar.getProgress();
        }

        ResizeParams params = new ResizeParams();
        // The fields the chosen mode does not use are set to -1: width and height in percent mode,
        // percent in pixel mode.
        if (percent)
        {
            params.resizeBySize = false;
            params.percent = percentSeekBar.getProgress();
            params.destWidth = -1;
            params.destHeight = -1;
            params.quality = quality;
        }
        else
        {
            params.resizeBySize = true;
            params.percent = -1.0F;
            params.destWidth = parseDimension(widthEdit);
            params.destHeight = parseDimension(heightEdit);
            params.quality = quality;

            // One side alone is enough, e.g. width "800" and an empty height give destWidth 800
            // and destHeight 0. When both are 0 or below, a toast is shown instead.
            if (params.destWidth <= 0 && params.destHeight <= 0)
            {
                Toast.makeText(this, R.string.message_photo_resize_please_setup_width_or_height, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        AppLogger.log("Photo resize params info: " + params.toString());

        // start
        new ResizeTask(this, mediaItems, params).execute();
    }

    /**
     * Null or empty results show nothing. Otherwise results are paired with source items by
     * position.
     */
    public void onResizeDone(ArrayList<ImageResult> imageResults)
    {
        if (isFinishing())
        {
            return;
        }

        // show result
        if (imageResults != null && imageResults.size() > 0)
        {
            String title = getString(R.string.result);

            String action = getString(R.string.format_resize_message);

            // When fewer results came back, e.g. 3 of 5 after a cancel, only the first 3 source
            // items are passed, so both lists line up.
            if (imageResults.size() == mediaItems.size())
            {
                // show results
                PhotosResultActivity.start(this, FileNames.getPictureDirectory(), imageResults, mediaItems, title, action, true);
            }
            else
            {
                ArrayList<MediaItem> srcItems = new ArrayList<MediaItem>();
                for (int i = 0; i < imageResults.size(); i++)
                {
                    MediaItem item = mediaItems.get(i);
                    srcItems.add(item);
                }
                // show results
                PhotosResultActivity.start(this, FileNames.getPictureDirectory(), imageResults, srcItems, title, action, true);
            }
        }
    }

    /**
     * Also assigns modeGroup, which startResize and onCreate read afterwards. Index 0 shows the
     * percent slider and index 1 shows the width/height layout. Other indices change nothing, and
     * the listener returns early while either view is unset.
     */
    public final void setupModeToggle()
    {
        modeGroup = (RadioGroup) findViewById(R.id.radioGroup);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // find index
                int count = group.getChildCount();

                int index = -1;
                for (int i = 0; i < count; i++)
                {
                    View child = group.getChildAt(i);
                    int id = child.getId();
                    if (id == checkedId)
                    {
                        index = i;
                        break;
                    }
                }

                if (percentSeekBar == null || pixelLayout == null)
                {
                    return;
                }

                if (index == 0)
                {
                    percentSeekBar.setVisibility(View.VISIBLE);
                    pixelLayout.setVisibility(View.GONE);
                }
                else if (index == 1)
                {
                    percentSeekBar.setVisibility(View.GONE);
                    pixelLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void showSizePicker()
    {
        // One label per preset in the same order, so a tapped row index also indexes sPresetSizes.
        final String[] labels = new String[sPresetSizes.length];
        for (int i = 0; i < sPresetSizes.length; i++)
        {
            Point point = sPresetSizes[i];
            String width = formatSizeLabel(point.x);
            String height = formatSizeLabel(point.y);
            // For example, Point(480, 0) gives "480 x " followed by the adaptive label.
            String label = String.format(Locale.getDefault(), "%s x %s", width, height);
            labels[i] = label;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.title_choose_size)
                .setItems(labels, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Point point = sPresetSizes[which];
                        // A 0 side clears its field, e.g. Point(1024, 0) sets the width to "1024"
                        // and empties the height.
                        if (point.x == 0)
                        {
                            widthEdit.setText("");
                        }
                        else
                        {
                            widthEdit.setText(String.valueOf(point.x));
                        }
                        if (point.y == 0)
                        {
                            heightEdit.setText("");
                        }
                        else
                        {
                            heightEdit.setText(String.valueOf(point.y));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_resize_configs);

        setTitle(R.string.resize_photos);

        Intent intent = getIntent();
        if (intent != null)
        {
            mediaItems = intent.getParcelableArrayListExtra("_array_uri");
        }
        // No items close the screen before any view is wired.
        if (mediaItems == null || mediaItems.size() == 0)
        {
            finish();

            return;
        }

        descView = (TextView) findViewById(R.id.desc);

        pixelLayout = findViewById(R.id.pixel_layout);

        imageSizesView = findViewById(R.id.image_sizes);

        qualitySwitch = (Switch) findViewById(R.id.sw_quality);
        qualitySeekBar = (EditSeekBarView) findViewById(R.id.esb_quality);

        widthEdit = (EditText) findViewById(R.id.edit_width);
        heightEdit = (EditText) findViewById(R.id.edit_height);

        // next
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startResize();
            }
        });

        // Shows the item count and the formatted total size in the localized template.
        String text = String.format(Locale.getDefault(),
                getString(R.string.format_d_photos_s_total),
                mediaItems.size(),
                Formatter.formatFileSize(this, totalMediaSize()));
        descView.setText(text);

        // percent
        percentSeekBar = (EditSeekBarView) findViewById(R.id.percent_view);
        // Keeps the slider's text box in step with its progress.
        percentSeekBar.setOnProgressChangeListener(new EditSeekBarView.OnProgressChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, EditText editText, int progress)
            {
                editText.setText(String.valueOf(progress));
            }
        });
        // Percent mode starts at 50.
        percentSeekBar.setProgress(50);

        // image sizes
        imageSizesView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSizePicker();
            }
        });

        // quality sw
        qualitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    qualitySeekBar.setVisibility(View.GONE);
                }
                else
                {
                    qualitySeekBar.setVisibility(View.VISIBLE);
                }
            }
        });

        qualitySeekBar.setOnProgressChangeListener(new EditSeekBarView.OnProgressChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, EditText editText, int progress)
            {
                editText.setText(String.valueOf(progress));
            }
        });
        // The slider starts at 80 but matters only once the switch is off.
        qualitySeekBar.setProgress(80);
        // Checked by default, so quality 100 is used at first; the listener set above hides the
        // slider when this changes the switch's state.
        qualitySwitch.setChecked(true);

        // This must run before the next line, because it is what assigns modeGroup.
        setupModeToggle();

        // Clicking the first mode checks it, and the listener shows the percent slider and hides
        // the pixel fields.
        modeGroup.getChildAt(0).performClick();

        // Pixel mode starts with width 800 and an open height, so it passes startResize's check
        // without any input.
        widthEdit.setText("800");
    }
}
