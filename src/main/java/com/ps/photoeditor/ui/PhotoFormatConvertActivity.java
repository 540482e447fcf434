/*
 * Shows one image with its name, type and size, lets the user pick a target format, and converts
 * the image on a background thread. onCreate reads the source uri from the "_uri" extra and fills
 * formatOptions. It then adds one radio button per option in the same order, so a button's child
 * index is also its index into formatOptions. The convert button calls convert, which maps the
 * checked button to an option, swaps the "original" choice for the source's own mime type, and
 * starts a ConvertTask. The task shows a progress dialog, calls ImageUtils.convertFormat and
 * passes the new uri to showResult.
 */
package com.ps.photoeditor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorretec.media.MediaInfo;
import com.ps.photoeditor.R;

import androidx.annotation.Nullable;

import androidx.core.content.ContextCompat;

import model.FormatOption;

import media.image.ImageUtils;

import media.MediaUriLoader;

import app.photo.util.FileNames;

import app.utils.AppUtils;

import app.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class PhotoFormatConvertActivity extends BaseActivity
{
    /**
     * Image to convert; onCreate closes the screen when it is null, so convert can rely on it
     * being set.
     */
    public Uri sourceUri;
    /**
     * Loaded once in onCreate and null when loading fails, in which case convert asks
     * MediaUriLoader for the mime type directly.
     */
    public MediaInfo mediaInfo;

    public ImageView imageView;
    public TextView titleView;
    public TextView descView;
    public RadioGroup formatGroup;

    /**
     * Kept in the same order as the radio buttons in formatGroup; an empty mime type stands for
     * keeping the source format.
     */
    public ArrayList<FormatOption> formatOptions;

    /**
     * Converts one uri off the main thread. The screen is held through a WeakReference, so a
     * running task does not keep a closed screen from being collected.
     */
    public static class ConvertTask extends AsyncTask<Uri, Void, Uri>
    {
        public WeakReference<PhotoFormatConvertActivity> activityRef;
        public String mimeType;
        public Dialog progressDialog;

        public ConvertTask(PhotoFormatConvertActivity activity, String mimeType)
        {
            this.mimeType = mimeType;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Uri doInBackground(Uri... params)
        {
            // Only the first uri passed to execute is converted.
            Uri src = params[0];
            if (src == null)
            {
                return null;
            }

            // The screen may be gone by the time this runs; then nothing is converted and the null
            // result is later dropped in onPostExecute.
            PhotoFormatConvertActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
            {
                return null;
            }

            // An empty type, e.g. "original" chosen when no type could be found, converts nothing
            // and ends in showResult's error toast.
            if (TextUtils.isEmpty(mimeType))
            {
                return null;
            }

            // Any exception from the conversion becomes a null result, so the user sees the same
            // error toast as for the checks above.
            try
            {
                return ImageUtils.convertFormat(activity, src, mimeType);
            }
            catch (Exception e)
            {
                e.printStackTrace();

                return null;
            }
        }

        /**
         * The dialog is dismissed before the activity check, so it closes even when the result is
         * dropped. One that its destroyed screen already closed stays closed.
         */
        @Override
        public void onPostExecute(Uri s)
        {
            super.onPostExecute(s);
            // dismiss
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }

            PhotoFormatConvertActivity activity = activityRef.get();
            // A screen destroyed by a rotation is not finishing, but can show no dialog either.
            if (activity == null || activity.isFinishing() || activity.isDestroyed())
            {
                return;
            }

            activity.showResult(s);
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();

            PhotoFormatConvertActivity activity = activityRef.get();
            // When the screen is already gone no dialog is made and progressDialog stays null,
            // which onPostExecute checks before dismissing.
            if (activity == null || activity.isFinishing())
            {
                return;
            }

            // show progress dialog
            progressDialog = AppUtils.createProgressDialog(activity);
            progressDialog.show();
            // The dialog is kept on the screen as workDialog as well as in the task.
            activity.workDialog = progressDialog;
        }
    }

    /**
     * Used by the convert button's listener; it only forwards to convert.
     */
    public static void startConvert(PhotoFormatConvertActivity activity)
    {
        activity.convert();
    }

    /**
     * A null uri means the task failed or was skipped and gives a short toast. Otherwise the new
     * file's display name is read from its uri and joined to the picture directory. For example,
     * directory "/x/Pictures" and name "a.png" give "/x/Pictures/a.png" in the success dialog.
     */
    public void showResult(Uri uri)
    {
        if (uri == null)
        {
            Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
        }
        else
        {
            String dir = FileNames.getPictureDirectory();
            MediaInfo info = MediaUriLoader.getMediaInfo(getContentResolver(), uri);

            StringBuilder builder = new StringBuilder(dir);
            builder.append("/").append(info.getDisplayName());
            String message = String.format(Locale.getDefault(), getString(R.string.format_photo_saved_s), builder.toString());

            new AlertDialog.Builder(this)
                    .setTitle(R.string.msg_success)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Returns a new bitmap turned by angle degrees with filtering on; createBitmap sizes the
     * result to the turned image, so a 100x50 source turned by 90 gives 50x100.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_format_convert);

        setTitle(R.string.convert_photo_format);

        // get media uri
        Intent data = getIntent();
        if (data != null)
        {
            sourceUri = data.getParcelableExtra("_uri");
        }

        // With no uri the screen closes before any views are looked up, so the later fields stay
        // unset.
        if (sourceUri == null)
        {
            // invalid Uri
            finish();

            return;
        }

        formatOptions = new ArrayList<>();
        // The first option has an empty mime type and the localized "original format" label;
        // convert replaces it with the source's type.
        formatOptions.add(new FormatOption("", getString(R.string.original_format)));
        formatOptions.add(new FormatOption("image/jpeg", "jpg"));
        formatOptions.add(new FormatOption("image/png", "png"));
        formatOptions.add(new FormatOption("image/webp", "webp"));

        imageView = (ImageView) findViewById(R.id.image);

        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.desc);
        formatGroup = (RadioGroup) findViewById(R.id.radioGroup);

        findViewById(R.id.convert).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startConvert(PhotoFormatConvertActivity.this);
            }
        });

        // A decode failure only leaves the preview empty; the name, type and size below still
        // load.
        try
        {
            // draw image
            Bitmap bitmap = ImageUtils.decodeBitmap(getContentResolver(), sourceUri);
            imageView.setImageBitmap(bitmap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // load media info
        mediaInfo = MediaUriLoader.getMediaInfo(getContentResolver(), sourceUri);
        if (mediaInfo == null)
        {
            // failed
            titleView.setText(R.string.message_invalid_media_path);
            descView.setText("");
        }
        else
        {
            String name = mediaInfo.getDisplayName();
            titleView.setText(name);

            String mimeType = mediaInfo.getMimeType();
            long size = mediaInfo.getSize();
            // Type and size are separated by two spaces, e.g. "image/png  1.2 MB".
            String desc = String.format(Locale.getDefault(), "%s  %s", mimeType, Formatter.formatFileSize(this, size));
            descView.setText(desc);
        }

        // Buttons are added in list order, so child i of formatGroup matches formatOptions.get(i).
        for (FormatOption option : formatOptions)
        {
            addFormatButton(this, option.label, formatGroup);
        }

        // Clicking the first button checks it, so the original format starts selected.
        formatGroup.getChildAt(0).performClick();
    }

    /**
     * Builds one radio button 40dp high with 4dp side margins and weight 1. Its background and
     * text colors come from state-aware resources, so they alone show the checked state.
     */
    public final void addFormatButton(Context context, String text, RadioGroup group)
    {
        RadioButton btn = new RadioButton(context);
        btn.setText(text);
        btn.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 8.0F));
        btn.setBackgroundResource(R.drawable.btn_radio_check_background);
        // Removes the standard radio circle.
        btn.setButtonDrawable(null);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(15f);
        btn.setTextColor(ContextCompat.getColorStateList(context, R.color.btn_radio_check));

        int height = DensityUtils.dpToPx(context, 40.0F);

        int margin = DensityUtils.dpToPx(context, 4.0F);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, height);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.weight = 1f;

        group.addView(btn, params);
    }

    public final void convert()
    {
        // The checked id is matched against each child's id; the matching position is the index
        // into formatOptions.
        int checkedId = formatGroup.getCheckedRadioButtonId();

        int index = -1;
        for (int i = 0; i < formatGroup.getChildCount(); i++)
        {
            View child = formatGroup.getChildAt(i);
            int id = child.getId();
            if (id == checkedId)
            {
                index = i;
                break;
            }
        }

        // With no match, e.g. nothing checked, an error toast is shown and no task starts.
        if (index < 0)
        {
            Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
            return;
        }

        FormatOption option = formatOptions.get(index);

        String mime = option.mimeType;
        // The empty type means "original": it is taken from mediaInfo when that loaded, otherwise
        // from the content resolver for sourceUri.
        if ("".equalsIgnoreCase(mime))
        {
            if (mediaInfo == null)
            {
                mime = MediaUriLoader.getMimeType(getContentResolver(), sourceUri);
            }
            else
            {
                mime = mediaInfo.getMimeType();
            }
        }

        // Each click starts a new task; the result dialog appears later, once the task finishes.
        new ConvertTask(this, mime).execute(sourceUri);
    }
}
