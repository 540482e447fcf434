/*
 * Plays a local video file and, on Save, converts the whole clip into a GIF inside a given folder.
 * The caller passes the file path and the folder through start. onCreate closes the screen unless
 * the path names an existing file, creates the folder if needed and gives the player a file Uri.
 * Save reads the player's duration and runs the conversion as a MediaJob. The player is paused in
 * onPause and released in onDestroy.
 */
package com.github.melvono.media.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.media.ui.view.SimpleVideoView;

import core.convert.base.MediaFiles;
import core.convert.base.MediaJob;
import core.convert.base.gif.VideoGifMaker;

import com.didikee.android.media.R;

import java.io.File;

public class TrimMediumVideoActivity extends AppCompatActivity {

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_FOLDER = "folder";
    public String path = "";
    public String folder;
    public SimpleVideoView player;

    public static void start(Context context, String path, String folder) {
        Intent starter = new Intent(context, TrimMediumVideoActivity.class);
        starter.putExtra(EXTRA_PATH, path);
        starter.putExtra(EXTRA_FOLDER, folder);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_trim_medium_video);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Video to Gif");
        path = getIntent().getStringExtra(EXTRA_PATH);
        folder = getIntent().getStringExtra(EXTRA_FOLDER);
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            finish();
            return;
        }

        // The output folder is created up front so that the GIF job can write straight into it.
        File folderFile = new File(folder);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        player = findViewById(R.id.simple_video_view);
        player.setVideoSource(this, Uri.fromFile(file));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.media_save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.save) {
            // The context, Uri and duration are captured before the job starts, so run works from
            // fixed values rather than the player.
            final Context context = getApplicationContext();
            final Uri uri = Uri.fromFile(new File(path));
            final long duration = player.getDuration();
            // The whole video, as VideoToGifActivity saves a range, into the given folder.
            MediaJob.start(this, new MediaJob.Work() {
                @Override
                public File run() throws Exception {
                    // The output name is the source's base name plus ".gif", so converting the
                    // same video twice targets the same file.
                    File target = new File(folder, MediaFiles.baseName(context, uri) + ".gif");
                    VideoGifMaker.make(context, uri, null, 0, duration, target);
                    return target;
                }
            });
            return true;
        }
        // The action bar's up arrow behaves like Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pauseIfPlaying();
        }
    }
}
