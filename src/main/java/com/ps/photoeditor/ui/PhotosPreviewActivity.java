/*
 * Shows a list of image uris as swipeable pages, one fragment per uri. launch passes the list
 * under "_data". onCreate reads it back and closes at once when it is missing or empty. Otherwise
 * it gives the list to a PreviewPagerAdapter, which sizes the pager from the list and builds a
 * PhotoPreviewFragment for each page when needed.
 */
package com.ps.photoeditor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ps.photoeditor.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import preview.PhotoPreviewFragment;

import java.util.ArrayList;

public class PhotosPreviewActivity extends BaseActivity
{
    public static void launch(Activity activity, ArrayList<Uri> uris)
    {
        Intent intent = new Intent(activity, PhotosPreviewActivity.class);
        intent.putExtra("_data", uris);
        activity.startActivity(intent);
    }

    public ArrayList<Uri> photoUris;

    public ViewPager pager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photos_preview);

        setTitle(getString(R.string.title_preview));

        // get image uris
        Intent intent = getIntent();
        if (intent != null)
        {
            photoUris = intent.getParcelableArrayListExtra("_data");
        }
        // An empty list closes the screen too, so the pager never starts with zero pages from
        // here.
        if (photoUris == null || photoUris.size() == 0)
        {
            finish();

            return;
        }

        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new PreviewPagerAdapter(getSupportFragmentManager(), photoUris));
    }

    /**
     * As a FragmentPagerAdapter, it lets the FragmentManager keep the fragments it has made, so
     * getItem runs only when a page's fragment does not exist yet.
     */
    public static class PreviewPagerAdapter extends FragmentPagerAdapter
    {
        public ArrayList<Uri> photoUris;

        public PreviewPagerAdapter(@NonNull FragmentManager fm, ArrayList<Uri> photoUris)
        {
            super(fm);

            this.photoUris = photoUris;
        }

        @Override
        public int getCount()
        {
            // A null list gives zero pages instead of an exception.
            return photoUris == null ? 0 : photoUris.size();
        }

        /**
         * Makes a new fragment for the uri at this position. The position must be below the page
         * count returned by getCount().
         */
        @NonNull
        @Override
        public Fragment getItem(int position)
        {
            return PhotoPreviewFragment.newInstance(photoUris.get(position));
        }
    }
}
