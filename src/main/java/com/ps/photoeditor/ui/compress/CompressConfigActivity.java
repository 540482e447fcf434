/*
 * Configures compression for the photos passed in "_array_uri". It shows their count and total
 * size, plus a pager with an automatic page and a target-size page that a radio group switches
 * between. The three share one index: radio child i, pager item i and fragments[i]. The next
 * button turns the current page into CompressParams and starts the matching async task.
 * onCompressFinished receives the results and opens PhotosResultActivity with them and the
 * originals.
 */
package com.ps.photoeditor.ui.compress;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.ui.BaseActivity;
import com.ps.photoeditor.ui.PhotosResultActivity;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import compress.AutoCompressFragment;
import compress.CompressAsyncTask;
import compress.CompressTask;
import compress.ConfigFragment;
import compress.LimitSizeFragment;
import compress.SizeCompressTask;

import app.photo.util.FileNames;

public class CompressConfigActivity extends BaseActivity {
    public static final String TAG = "CompressConfigActivity";
    public ArrayList<MediaItem> selectedItems;
    /**
     * Order matters: index 0 is the automatic page (mode 0) and index 1 the size-limit page (mode
     * 1), matching the radio children.
     */
    public List<ConfigFragment> fragments;
    public ViewPager viewPager;
    public TextView descText;
    public RadioGroup modeGroup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_configs);
        setTitle(R.string.compress_photos);
        Intent intent = getIntent();
        if (intent != null) {
            selectedItems = intent.getParcelableArrayListExtra("_array_uri");
        }
        // A null or empty selection leaves nothing to compress, so the screen closes before any
        // view is bound.
        if (selectedItems == null || selectedItems.size() == 0) {
            finish();
            return;
        }
        descText = findViewById(R.id.desc);
        descText.setText(String.format(Locale.getDefault(), getString(R.string.format_d_photos_s_total),
                selectedItems.size(), Formatter.formatFileSize(this, totalFileSize())));

        // The radio listener reads viewPager only when a check changes, so it may be bound first.
        // Both must exist before the performClick below.
        bindModeGroup();

        setupPager();

        // Checks the first radio button, which keeps radio and pager on page 0; the pager also
        // starts at item 0.
        modeGroup.getChildAt(0).performClick();

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCompressWithCurrentMode();
            }
        });
    }

    public final void startCompressWithCurrentMode() {
        if (viewPager != null && fragments != null) {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem >= 0 && currentItem < fragments.size()) {
                CompressParams compressParams = null;
                ConfigFragment configFragment = fragments.get(currentItem);
                if (configFragment instanceof LimitSizeFragment) {
                    LimitSizeFragment fragment = (LimitSizeFragment) configFragment;
                    long size = fragment.getCurrentSize();
                    // The size is in KB, and values under 48 are refused. Example: 47 shows the
                    // minimum-size toast and starts no task.
                    if (size < 48) {
                        Toast.makeText(this, R.string.message_expected_file_size_min, Toast.LENGTH_LONG).show();
                    } else {
                        compressParams = new CompressParams();
                        compressParams.targetSizeKb = size;
                        // compress to a target size
                        compressParams.mode = 1;
                    }
                } else if (configFragment instanceof AutoCompressFragment) {
                    compressParams = new CompressParams();
                    // automatic compression
                    compressParams.mode = 0;
                }
                // Null when the size was refused or the page is of neither known type.
                if (compressParams == null) {
                    Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_LONG).show();
                } else {
                    runCompressTask(compressParams, selectedItems);
                }
            }
        }
    }

    public final void runCompressTask(CompressParams params, ArrayList<MediaItem> items) {
        CompressAsyncTask task = null;
        if (params == null || items == null || items.size() <= 0) {
            Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (params.mode == 0) {
            task = new CompressTask(this, items);
        } else if (params.mode == 1) {
            // Converts KB to bytes. Example: 100 becomes 102400. A mode other than 0 or 1 leaves
            // task null, and nothing runs.
            task = new SizeCompressTask(this, items, params.targetSizeKb * 1024);
        }

        if (task != null) {
            task.setProgressListener(null);
            task.execute();
        }

    }

    /**
     * Sums item.getSize() over the selection. The result is 0 when there is no selection, and is shown
     * as a file size.
     */
    public final long totalFileSize() {
        long size = 0;
        // An empty or missing selection returns 0.
        if (selectedItems != null && selectedItems.size() > 0) {
            for (MediaItem item : selectedItems) {
                size += item.getSize();
            }
        }
        return size;
    }

    /**
     * A RadioGroup reports the checked view id, so this scans the children to turn that id into a
     * page index. An id matching no child, such as -1 after clearCheck, leaves the page unchanged.
     * The jump is unanimated.
     */
    public final void bindModeGroup() {
        modeGroup = findViewById(R.id.radioGroup);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int childCount = group.getChildCount();
                int index = -1;
                for (int i = 0; i < childCount; i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    viewPager.setCurrentItem(index, false);
                }
            }
        });
    }

    public final void setupPager() {
        fragments = new ArrayList<>();
        AutoCompressFragment autoCompressFragment = new AutoCompressFragment();
        fragments.add(autoCompressFragment);
        LimitSizeFragment limitSizeFragment = new LimitSizeFragment();
        fragments.add(limitSizeFragment);

        viewPager = findViewById(R.id.viewpager);
        // Keeping every page alive stops the pager from destroying a page, so what the user
        // entered on the size page survives switching.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each ConfigFragment must also be a Fragment, or this cast throws.
                return (Fragment) fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        });
    }

    public void onCompressFinished(ArrayList<ImageResult> results) {
        // Results that arrive after the activity has started finishing are dropped.
        if (isFinishing()) {
            return;
        }
        String title = getString(R.string.compress_result);
        String message = getString(R.string.compress_message);
        PhotosResultActivity.start(this, FileNames.getPictureDirectory(), results,
                selectedItems, title, message, true);
    }
}
