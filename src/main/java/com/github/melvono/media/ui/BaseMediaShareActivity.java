/*
 * Base screen for saving and sharing a media item. onCreate calls the initBeforeContent hook
 * before inflating the layout. It then hands the display frame, the recycler view and the ad frame
 * to the subclass setup methods in that order, and routes taps on the display to onDisplayClick.
 * iconView is bound only in onCreate, so updateIcon works only after that. showSaveResult hands a
 * path to the gallery helper and judges success by whether the file is still there afterwards.
 */
package com.github.melvono.media.ui;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.media.base.file.MediaFileUtils;

import com.didikee.android.media.R;

import java.io.File;

public abstract class BaseMediaShareActivity extends AppCompatActivity {
    public ImageView iconView;

    /**
     * While a file remains at path this shows an error toast and keeps the screen open; otherwise
     * it shows success and closes the screen.
     */
    public void showSaveResult(String path) {
        MediaFileUtils.saveToGallery(this, path);
        // the file is expected to be gone from its path after a successful save
        if (new File(path).exists()) {
            Toast.makeText(this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.msg_success, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void updateIcon(boolean isVideo) {
        if (isVideo) {
            iconView.setImageResource(R.drawable.icon_previewvideo);
        } else {
            iconView.setImageResource(R.drawable.icon_previewphoto);
        }
    }

    public abstract void setupRecyclerView(RecyclerView recyclerView);

    public abstract void setupAdContainer(FrameLayout frameLayout);

    public abstract void setupDisplay(FrameLayout frameLayout);

    public abstract void onDisplayClick();

    /**
     * Empty by default, so subclasses that don't override it ignore a chosen path.
     */
    public void onPathSelected(String path) {

    }

    /**
     * Runs before setContentView, so an override can't yet reach any view from the layout.
     */
    public void initBeforeContent() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeContent();
        setContentView(R.layout.media_activity_media_share);
        ActionBar actionBar = L();
        if (actionBar != null) {
            actionBar.Y(true);
        }

        // Builds the title from the save and share strings joined by " & ".
        setTitle(String.format("%s & %s", getString(R.string.save), getString(R.string.share)));


        FrameLayout display = findViewById(R.id.display);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        FrameLayout container = findViewById(R.id.ad_container);
        iconView = findViewById(R.id.icon);

        // The setup calls come after every findViewById, so each subclass method sees views that
        // are already looked up.
        setupDisplay(display);
        setupRecyclerView(recyclerView);
        setupAdContainer(container);

        display.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDisplayClick();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
