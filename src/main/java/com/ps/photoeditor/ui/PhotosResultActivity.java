/*
 * Shows the summary screen after a batch photo operation. The caller passes the results and the
 * source media items as intent extras through start. onCreate reads them and shows a count
 * message, the storage path, the total sizes before and after with proportional bars, and a grid
 * of processed outputs. The detail button opens a preview of the outputs that were not skipped.
 * The replace button asks for confirmation, then deletes the originals whose outputs succeeded and
 * hides itself. The results and originals lists are matched by index, so entry i of results must
 * come from entry i of originals.
 */
package com.ps.photoeditor.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ResultAdapter;

import app.admob.AdmobAdHelper;
import app.admob.AdsManager;
import ads.PageAds;

import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.ui.compress.ImageResult;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.photo.util.FileNames;

import java.util.ArrayList;
import java.util.Locale;

import media.CollectionUris;

import widget.ResultPrompts;

public class PhotosResultActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_RESULT= "data_result";
    public static final String EXTRA_ORIGIN = "data_origin";

    public ArrayList<ImageResult> results;
    public ArrayList<MediaItem> originals;
    public boolean comparable;

    public String title;
    public String textFormat;
    public TextView tvBeforeSize, tvAfterSize, tvMessage, tvPath;
    public View resultAfter, resultBefore, compareLayout;
    public ImageView stateIcon;
    public RecyclerView recyclerView;
    public View detailButton, replaceButton;

    /**
     * Packs every argument into the intent under the keys that onCreate reads back. When
     * outputFolder is null or empty, onCreate shows a default picture-directory path instead.
     */
    public static void start(Activity activity, String outputFolder, ArrayList<ImageResult> results, ArrayList<MediaItem> originals, String title, String textFormat, boolean comparable) {
        Intent intent = new Intent(activity, PhotosResultActivity.class);
        intent.putExtra("_title", title);
        intent.putExtra("_text_format", textFormat);
        intent.putExtra("is_comparable", comparable);
        intent.putExtra("_save_folder", outputFolder);
        intent.putExtra(EXTRA_RESULT, results);
        intent.putExtra(EXTRA_ORIGIN, originals);
        activity.startActivity(intent);
    }

    /**
     * Collects the original for each result that is not skipped and has an output uri, then
     * deletes each one through the content resolver. originals must be at least as long as
     * results, because it is indexed by the result position. If any deletion fails, only the
     * failure count is shown; otherwise the deleted count is shown.
     */
    public final void deleteOriginals() {
        ArrayList<Uri> originalUris = new ArrayList<>();
        if (results != null) {
            for (int i = 0; i < results.size(); ++i) {
                ImageResult imageResult = results.get(i);
                if (!imageResult.skipped && imageResult.uri != null) {
                    originalUris.add(originals.get(i).getUri());
                }
            }
        }

        // With nothing eligible, no deletion runs and no toast appears.
        if (originalUris.size() > 0) {

            ArrayList<Uri> undeleted = new ArrayList<>();
            for (Uri uri : originalUris) {
                if (!CollectionUris.delete(getContentResolver(), uri)) {
                    undeleted.add(uri);
                }
            }

            if (undeleted.size() > 0) {
                Toast.makeText(this, String.format(Locale.getDefault(), getString(R.string.format_d_photos_failed_to_delete),
                        undeleted.size()), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, String.format(Locale.getDefault(), getString(R.string.format_d_photos_deleted),
                        originalUris.size()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Passes the output uris of non-skipped results, in their original order, to the preview
     * screen.
     */
    public final void openPreview() {
        ArrayList<Uri> array = new ArrayList<>();
        for (int i = 0; i < results.size(); ++i) {
            if (!results.get(i).skipped) {
            array.add(results.get(i).uri);
            }
        }
        PhotosPreviewActivity.launch(this, array);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored buttons, so onCreate must assign both
        // before a click can be handled.
        if (view == detailButton) {
            openPreview();
        } else if (view == replaceButton) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.replace)
                    .setMessage(R.string.message_replace_description)
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteOriginals();
                            if (replaceButton != null) {
                                // Hiding the button stops a second deletion pass over originals
                                // that are already gone.
                                replaceButton.setVisibility(View.GONE);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            // The positive button exists only once show() has run, which is why its color is set
            // after the dialog is displayed.
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_result);

        String saveFolder = "";
        Intent intent = getIntent();
        if (intent != null) {
            results = intent.getParcelableArrayListExtra(EXTRA_RESULT);
            originals = intent.getParcelableArrayListExtra(EXTRA_ORIGIN);
            comparable = intent.getBooleanExtra("is_comparable", false);

            title = intent.getStringExtra("_title");
            textFormat = intent.getStringExtra("_text_format");
            saveFolder = intent.getStringExtra("_save_folder");
        }

        // Finishes at once if either list is missing or empty, so the code below can assume both
        // lists have entries.
        if (originals == null || originals.size() <= 0 ||
                results == null || results.size() <= 0) {
            Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setTitle(!TextUtils.isEmpty(title) ? title : getString(R.string.result));

        tvMessage = findViewById(R.id.message);
        tvPath = findViewById(R.id.tv_path);

        tvAfterSize = findViewById(R.id.tv_after_size);
        tvBeforeSize = findViewById(R.id.tv_before_size);

        resultAfter = findViewById(R.id.result_after);
        resultBefore = findViewById(R.id.result_before);

        compareLayout = findViewById(R.id.compare_layout);
        stateIcon = findViewById(R.id.state);

        recyclerView = findViewById(R.id.recyclerView);
        detailButton = findViewById(R.id.tv_detail);
        replaceButton = findViewById(R.id.tv_replace);

        compareLayout.setVisibility(comparable ? View.VISIBLE : View.GONE);

        // With no folder passed, the path is shown as the phone-storage label joined to the
        // picture directory with a slash.
        if (TextUtils.isEmpty(saveFolder)) {
            String dir = FileNames.getPictureDirectory();
            String fmt = getString(R.string.phone_storage) + "/" + dir;
            saveFolder = String.format(Locale.getDefault(), "%s", fmt);
        }

        String savePath = String.format(Locale.getDefault(), "%s: %s",
                getString(R.string.storage_location), saveFolder);
        tvPath.setText(savePath);

        detailButton.setOnClickListener(this);
        replaceButton.setOnClickListener(this);

        // The number of skipped results becomes the second argument of the caller-supplied message
        // format.
        int skipped = 0;
        for (ImageResult one : results) {
            if (one.skipped) {
                ++ skipped;
            }
        }

        String message = "";
        // textFormat is expected to take the total result count and then the skipped count. If the
        // format is null or does not fit those arguments, the exception is caught and the message
        // stays empty.
        try {
            message = String.format(Locale.getDefault(), textFormat, results.size(), skipped);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvMessage.setText(message);

        // Skipped results still add their size field to the output total.
        long resultSize = 0;
        for (ImageResult one : results) {
            resultSize += one.size;
        }
        long originalSize = 0L;
        for (MediaItem photo : originals) {
            originalSize += photo.getSize();
        }

        String formatBefore = Formatter.formatFileSize(this, originalSize);
        tvBeforeSize.setText(formatBefore);

        String formatAfter = Formatter.formatFileSize(this, resultSize);
        tvAfterSize.setText(formatAfter);

        // The after-bar fraction is output total divided by input total. For example, 4 MB in and
        // 1 MB out gives 0.25. It stays at 1 when the input total is zero.
        float diff = 1.0F;
        if (originalSize > 0) {
            diff = resultSize * 1.0F / originalSize;
        }

        int colorOrange = ContextCompat.getColor(this, R.color.colorAccent);
        int rounding = getResources().getDimensionPixelSize(R.dimen.radius);

        int colorGreen = ContextCompat.getColor(this, R.color.green);
        resultBefore.setBackgroundDrawable(createProgressDrawable(colorOrange, rounding, 1.0F));
        // The fraction is capped at 1, so output larger than input fills the bar but never
        // overflows it.
        resultAfter.setBackgroundDrawable(createProgressDrawable(colorGreen, rounding, Math.min(diff, 1.0F)));

        ArrayList<ImageResult> displayResults = new ArrayList<>();

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        int count = 0;
        // Takes the first eight non-skipped results in order. The count check runs before the
        // increment, so the loop stops when a ninth would be added. With four columns this gives
        // at most two rows.
        for (int i = 0; i < results.size(); ++i) {
            if (!results.get(i).skipped) {
                if (count > 7) {
                    break;
                }
                ++count;
                displayResults.add(results.get(i));
            }
        }
        recyclerView.setAdapter(new ResultAdapter(displayResults, 4));

        // Fills the ad container with a native ad and records a page visit under the "result_page"
        // key.
        AdmobAdHelper.showNativeAd(this, findViewById(R.id.ad_container));
        PageAds.onPage(this, "result_page");

        ResultPrompts.onResultShown(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the ad-click record whenever the screen pauses.
        AdsManager.getInstance().saveClicks();
    }

    /**
     * Wraps the color, corner radius and fill fraction in a drawable used as a size-bar
     * background.
     */
    public final Drawable createProgressDrawable(int color, int rounding, float proportion) {
        return new widget.ProgressDrawable(color, rounding, proportion);
    }
}
