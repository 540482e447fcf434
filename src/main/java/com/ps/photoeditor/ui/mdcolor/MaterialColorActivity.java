/*
 * Shows the Material palette as one tab per color family. buildColorGroups makes an ordered list
 * of (name, shades) pairs; the ViewPager adapter builds a RecyclerView with a ColorListAdapter for
 * each page on demand, and the TabLayout takes its titles from getPageTitle. Each page selection
 * calls applyPageColor, which tints the ripple view and the status bar with that family's sixth
 * shade. Tapping a row's copy view puts its string on the clipboard and shows a toast.
 */
package com.ps.photoeditor.ui.mdcolor;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.ps.photoeditor.R;
import com.ps.photoeditor.ui.BaseActivity;

import palette.MaterialColors;
import app.utils.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public class MaterialColorActivity extends BaseActivity {

    /**
     * Index in this list is the page and tab index; first is the tab title, second is the array of
     * color strings shown on that page.
     */
    public ArrayList<Pair<String, String[]>> colorGroups;
    public ViewPager viewPager;
    public Toolbar toolbar;
    public View rippleView;
    public TabLayout tabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_material_color);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rippleView = findViewById(R.id.rippleView);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        setSupportActionBar(toolbar);
        setupActionBar();
        setTitle(getString(R.string.material_design_color));

        // Must be built before the adapter is set and before applyPageColor(0), since getCount,
        // getPageTitle and applyPageColor all read it.
        colorGroups = buildColorGroups();

        // Linked before the adapter is attached; TabLayout rebuilds its tabs when the pager's
        // adapter is set, reading each title from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Page selection drives the tint, whether from a swipe or a tab tap.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                applyPageColor(position);
            }
        });
        // The object each page returns is its RecyclerView itself, which is why isViewFromObject
        // compares identity and destroyItem removes it as a View. Pages are rebuilt from
        // colorGroups each time they are instantiated, with a new adapter.
        viewPager.setAdapter(new PagerAdapter() {

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {

                Context context = container.getContext();
                RecyclerView recyclerView = new RecyclerView(context);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));

                Pair<String, String[]> group = colorGroups.get(position);

                ColorListAdapter adapter = new ColorListAdapter(group.second);
                adapter.setOnColorCopyListener(new ColorListAdapter.OnColorCopyListener() {
                    @Override
                    public void onColorCopied(String color) {
                        AppUtils.copyToClipboard(MaterialColorActivity.this, color);
                        // The format resource receives the copied color string as its argument,
                        // and the result is shown in the toast.
                        String message = String.format(Locale.getDefault(), getString(R.string.copied_message_format), color);
                        Toast.makeText(MaterialColorActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });

                recyclerView.setAdapter(adapter);

                container.addView(recyclerView);

                return recyclerView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return colorGroups.get(position).first;
            }

            @Override
            public int getCount() {
                return colorGroups.size();
            }
        });

        // Page 0 is tinted by hand because no page-selected event fires for the page shown first.
        applyPageColor(0);
    }

    /**
     * Reads shade index 5, so every group must hold at least six strings, and that string must be
     * one Color.parseColor accepts. Otherwise the call throws. For example, index 0 tints with the
     * sixth string of MaterialColors.RED, and the same string is passed to ImmersionBar for the
     * status bar.
     */
    public final void applyPageColor(int index) {
        String[] group = colorGroups.get(index).second;
        String color = group[5];
        rippleView.setBackgroundColor(Color.parseColor(color));
        ImmersionBar.with(this)
                .statusBarColor(color)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * Adds 19 groups; the order of the adds is the tab order left to right, and each name becomes
     * the tab title shown as written.
     */
    public final ArrayList<Pair<String, String[]>> buildColorGroups() {
        ArrayList<Pair<String, String[]>> groups = new ArrayList<>();
        groups.add(new Pair<>("Red", MaterialColors.RED));
        groups.add(new Pair<>("Pink", MaterialColors.PINK));
        groups.add(new Pair<>("Purple", MaterialColors.PURPLE));
        groups.add(new Pair<>("Deep Purple", MaterialColors.DEEP_PURPLE));
        groups.add(new Pair<>("Indigo", MaterialColors.INDIGO));
        groups.add(new Pair<>("Blue", MaterialColors.BLUE));
        groups.add(new Pair<>("Light Blue", MaterialColors.LIGHT_BLUE));
        groups.add(new Pair<>("Cyan", MaterialColors.CYAN));
        groups.add(new Pair<>("Teal", MaterialColors.TEAL));
        groups.add(new Pair<>("Green", MaterialColors.GREEN));
        groups.add(new Pair<>("Light", MaterialColors.LIGHT));
        groups.add(new Pair<>("Lime", MaterialColors.LIME));
        groups.add(new Pair<>("Yellow", MaterialColors.YELLOW));
        groups.add(new Pair<>("Amber", MaterialColors.AMBER));
        groups.add(new Pair<>("Orange", MaterialColors.ORANGE));
        groups.add(new Pair<>("Deep Orange", MaterialColors.DEEP_ORANGE));
        groups.add(new Pair<>("Brown", MaterialColors.BROWN));
        groups.add(new Pair<>("Gray", MaterialColors.GRAY));
        groups.add(new Pair<>("Blue Gray", MaterialColors.BLUE_GRAY));
        return groups;
    }
}
