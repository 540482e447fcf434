/*
 * Runs a photo picker screen. onCreate reads the image type, maximum count and detail flag from
 * the intent, builds the grid and the folder bottom sheet, then starts LoadFoldersTask with this
 * activity. When folders arrive, onFoldersLoaded fills the sheet and shows the first folder in the
 * grid. Grid taps reach updateDoneButton through the adapter's listener, and in single-select mode
 * they go straight to onDoneClicked. The selection comes back under "select_images" with
 * RESULT_OK, or RESULT_CANCELED on back or an empty selection.
 */
package com.ps.photoeditor.imageselector;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretec.picker.MediaFolder;
import com.lorretec.picker.MediaItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ps.photoeditor.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.imageselector.FolderAdapter;
import app.imageselector.GridUtils;
import app.imageselector.LoadFoldersTask;
import app.imageselector.OnItemClickListener;

import app.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ImageSelectorActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_IMAGE_TYPE = "image_type";

    /**
     * Values for EXTRA_IMAGE_TYPE. onCreate passes the chosen one to LoadFoldersTask, with
     * TYPE_ALL as the default.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_EXCLUDE_GIF = 1;
    public static final int TYPE_GIF_ONLY = 2;

    public static final String EXTRA_IMAGE_MAX_COUNT = "image_max_count";

    public static final String EXTRA_IMAGE_DETAIL = "image_detail";

    public RecyclerView recyclerView;
    public ImageView backView;
    public TextView titleView;
    public View bottomView;
    public Button doneButton;
    public View loadingView;

    public int imageType;
    public int maxCount;
    public boolean detailMode = false;
    /**
     * True when maxCount is 1 or less. It is set in onCreate and then fixed into the adapter built
     * by setupRecycler.
     */
    public boolean singleSelect;
    public ImageSelectorAdapter adapter;
    public BottomSheetDialog bottomSheet;
    public FolderAdapter folderAdapter;

    public final void showFolder(MediaFolder folder) {
        if (folder == null) {
            return;
        }
        // adapter is null before setupRecycler runs, and the title changes only when the grid
        // does.
        if (adapter != null) {
            adapter.setItems(folder.items);
            adapter.notifyDataSetChanged();
            setTitleText(folder.name);
        }
    }

    public void onFoldersLoaded(ArrayList<MediaFolder> folders) {
        // Results that arrive after the activity began finishing are dropped, and a null or empty
        // list leaves the loading view showing.
        if (isFinishing()) {
            return;
        }
        if (folders == null || folders.size() == 0) {
            return;
        }
        if (loadingView != null && recyclerView != null) {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (folderAdapter != null) {
            folderAdapter.setFolders(folders);
            folderAdapter.notifyDataSetChanged();
        }
        // The first folder in the list is shown by default.
        showFolder(folders.get(0));

    }


    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingView != null && recyclerView != null) {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only sets the result; the callers then call finish or super.onBackPressed. A null or empty
     * list counts as a cancel, so RESULT_OK always carries at least one item.
     */
    public void finishWithResult(boolean cancel, ArrayList<MediaItem> selectList) {
        Intent data = new Intent();
        if (cancel) {
            setResult(RESULT_CANCELED);
        } else {
            if (selectList != null && selectList.size() != 0) {
                data.putParcelableArrayListExtra("select_images", selectList);
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_CANCELED);
            }
        }
    }

    public final void setupRecycler() {
        // Gaps are in pixels: 2dp around every cell and 80dp below the last row.
        int space = DensityUtils.dpToPx(this, 2.0f);
        final int paddingBottom = DensityUtils.dpToPx(this, 80.0f);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                              @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // The last row gets extra room at the bottom.
                if (GridUtils.isLastRow(3, state.getItemCount(), pos)) {
                    outRect.left = space;
                    outRect.right = space;
                    outRect.top = space;
                    outRect.bottom = paddingBottom;
                } else {
                    outRect.left = space;
                    outRect.right = space;
                    outRect.top = space;
                    outRect.bottom = space;
                }
            }
        });
        // The same column count of 3 goes to the adapter, which uses it to size each cell.
        adapter = new ImageSelectorAdapter(3, singleSelect);
        adapter.setDetailMode(detailMode);
        adapter.setMaxCount(maxCount);
        adapter.setListener(new ImageSelectorAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                updateDoneButton();
                // In single-select mode there is no done bar: the tapped item is returned at once.
                if (singleSelect) {
                    onDoneClicked();
                }
            }
        });
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    public final void setupFolderSheet() {
        bottomSheet = new BottomSheetDialog(this);
        RecyclerView folderRecyler = new RecyclerView(this);
        folderRecyler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        folderAdapter = new FolderAdapter();
        folderAdapter.setListener(new OnItemClickListener<MediaFolder>() {
            @Override
            public void onItemClick(View view, int pos, MediaFolder item) {
                // Closes the sheet before switching the grid to the tapped folder.
                toggleFolderSheet();
                showFolder(item);
            }

        });
        folderRecyler.setAdapter(folderAdapter);
        bottomSheet.setContentView(folderRecyler);
    }

    public final void toggleFolderSheet() {
        if (bottomSheet == null) {
            return;
        }
        if (bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        } else {
            bottomSheet.show();
        }
    }

    /**
     * Example: with 2 items selected, the button is enabled and shows the next string followed by
     * (2). With none selected, it shows the bare string and is disabled.
     */
    public final void updateDoneButton() {
        if (adapter == null || doneButton == null) {
            return;
        }
        int count = adapter.getSelectedCount();
        String btnText = getString(R.string.next);
        if (count > 0) {
            doneButton.setEnabled(true);
            btnText = String.format(Locale.getDefault(), "%s(%d)", btnText, count);
            doneButton.setText(btnText);
        } else {
            doneButton.setEnabled(false);
            doneButton.setText(btnText);
        }
    }

    public final void setTitleText(String title) {
        if (titleView == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(true,null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in onCreate.
        if (v == backView) {
            onBackPressed();
        } else if (v == doneButton) {
            onDoneClicked();
        } else if (v == titleView) {
            toggleFolderSheet();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        Intent intent = getIntent();
        if (intent != null) {
            imageType = intent.getIntExtra(EXTRA_IMAGE_TYPE, TYPE_ALL);
            // Without an intent, maxCount and imageType keep their default of 0 and singleSelect
            // still becomes true. With an intent but no extra, maxCount is 1.
            maxCount = intent.getIntExtra(EXTRA_IMAGE_MAX_COUNT, 1);
            detailMode = intent.getBooleanExtra(EXTRA_IMAGE_DETAIL, false);
        }
        // Example: a max count of 1 gives singleSelect true and hides the bottom bar; 9 gives
        // false.
        singleSelect = maxCount > 1 ? false : true;
        recyclerView = findViewById(R.id.recyclerView);
        backView = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        doneButton = findViewById(R.id.done);
        bottomView = findViewById(R.id.bottom);
        loadingView = findViewById(R.id.loading);
        backView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        bottomView.setVisibility(singleSelect ? View.GONE : View.VISIBLE);
        // Order matters. setupRecycler creates the adapter that updateDoneButton reads, and
        // setupFolderSheet creates folderAdapter before the task can deliver folders.
        setupRecycler();
        setupFolderSheet();
        updateDoneButton();
        new LoadFoldersTask(this,imageType).execute();
    }

    public final void onDoneClicked() {
        // getSelectedItems returns the adapter's own selectedItems list, which is passed on as is.
        finishWithResult(false, adapter != null ? adapter.getSelectedItems() : null);
        finish();
    }


}
