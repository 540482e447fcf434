/*
 * Base screen for browsing files on tabbed pages: the subclass supplies the page titles and
 * fragments, and this class wires them into the pager, the tab strip and a bottom selection bar.
 * The current page's fragment takes part through SelectableFragment. It reports counts back
 * through updateSelectCount, which reveals the bar, while back, cancel and the select-all box move
 * it into or out of selection. Every branch that touches the fragment checks getCurrentFragment
 * for null first, so pages that are not SelectableFragment ignore the bar.
 */
package com.github.melvono.media.ui.file;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import core.base.common.ui.local.pager.FilePagerAdapter;
import core.base.common.ui.local.pager.SelectableFragment;

import com.didikee.android.media.R;
import com.github.melvono.media.ui.widget.NoHorizontalViewPager;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.List;

public abstract class BaseFileManageActivity extends AppCompatActivity implements View.OnClickListener {

    public NoHorizontalViewPager viewPager;
    public TabLayout tabLayout;
    public FilePagerAdapter pagerAdapter;

    public View selectLayout;
    public TextView cancelView;
    public TextView deleteView;
    public CheckBox selectAllBox;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_local_files);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        selectLayout = findViewById(R.id.select_layout);
        cancelView = findViewById(R.id.cancel);
        deleteView = findViewById(R.id.delete);
        selectAllBox = findViewById(R.id.checkbox);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String[] titles = getTitles();
        List<Fragment> fragments = getFragments();
        pagerAdapter = new FilePagerAdapter(getSupportFragmentManager(), fragments, titles);
        // An offscreen limit equal to the page count keeps every page's fragment alive once it is
        // created, so switching tabs does not destroy pages.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);


        // This is called after setAdapter, so the tabs are filled from the adapter's page titles
        // straight away.
        tabLayout.setupWithViewPager(viewPager);

        cancelView.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    public abstract String[] getTitles();

    public abstract List<Fragment> getFragments();

    /**
     * Asks the adapter for the fragment at the pager's current index and returns null unless that
     * fragment implements SelectableFragment.
     */
    public SelectableFragment getCurrentFragment() {
        int currentItem = viewPager.getCurrentItem();
        Fragment item = pagerAdapter.getItem(currentItem);
        if (item instanceof SelectableFragment) {
            return (SelectableFragment) item;
        } else {
            return null;
        }
    }

    // Hook for subclasses; does nothing by default.
    public void onFileSelected(File file) {

    }

    /**
     * Shows the selection bar if it was hidden, then sets the select-all box. For zero or fewer
     * selected it shows the all string, unchecked. Otherwise it shows the count and is checked
     * only when every item is selected: 10 of 10 shows "10" checked, and 3 of 10 shows "3"
     * unchecked.
     */
    public void updateSelectCount(int totalCount, int selectedCount) {
        if (selectLayout.getVisibility() == View.GONE) {
            selectLayout.setVisibility(View.VISIBLE);
        }

        if (selectedCount <= 0) {
            selectAllBox.setText(R.string.all);
            selectAllBox.setChecked(false);
        } else {
            if (selectedCount == totalCount) {
                selectAllBox.setText(String.valueOf(selectedCount));
                selectAllBox.setChecked(true);
            } else {
                selectAllBox.setText(String.valueOf(selectedCount));
                selectAllBox.setChecked(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        SelectableFragment currentFragment = getCurrentFragment();
        // Back first leaves selection mode and hides the bar; the activity closes only when the
        // page is not selecting or is not selectable.
        if (currentFragment != null && currentFragment.isSelectMode()) {
            selectLayout.setVisibility(View.GONE);
            currentFragment.exitSelectMode();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            cancelSelection();
        } else if (v == deleteView) {
            SelectableFragment selectableFragment = getCurrentFragment();
            if (selectableFragment != null) {
                // With nothing selected, a delete tap only shows a toast and stops here.
                if (selectableFragment.getSelectedCount() <= 0) {
                    showToast("Please select to delete.");
                    return;
                }
            }
        } else if (v == selectAllBox) {
            // By the time this listener runs, the CheckBox has already toggled, so isChecked is
            // the new state the user asked for.
            boolean checked = selectAllBox.isChecked();
            SelectableFragment selectableFragment = getCurrentFragment();
            if (selectableFragment != null) {
                int totalSize = selectableFragment.getTotalCount();
                if (checked) {
                    selectableFragment.selectAll();
                    updateSelectCount(totalSize, totalSize);
                } else {
                    selectableFragment.unselectAll();
                    updateSelectCount(totalSize, 0);
                }
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the bar, then takes the current page out of selection mode if that page is selectable.
     */
    private void cancelSelection() {
        selectLayout.setVisibility(View.GONE);
        SelectableFragment selectableFragment = getCurrentFragment();
        if (selectableFragment != null) {
            selectableFragment.exitSelectMode();
        }
    }

}
