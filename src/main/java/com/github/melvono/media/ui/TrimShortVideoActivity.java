/*
 * Shows a trimming view for a local video file given by path. onCreate closes the screen unless
 * the path names an existing file. It then passes the path to the trimmer and closes the screen on
 * the trimmer's cancel callback; the finished and failed callbacks do nothing. On pause the
 * trimmer is paused and asked to restore its state, and on destroy it is released.
 */
package com.github.melvono.media.ui;

import androidx.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.media.base.video.ui.trim.OnTrimVideoListener;

import com.didikee.android.media.R;
import com.github.melvono.media.ui.widget.ShortVideoTrimmerView;

import java.io.File;

public class TrimShortVideoActivity extends AppCompatActivity {
    public static final String EXTRA_PATH = "path";

    public ShortVideoTrimmerView trimmerView;

    public static void start(Context context, String path) {
        Intent starter = new Intent(context, TrimShortVideoActivity.class);
        starter.putExtra(EXTRA_PATH, path);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_trim_short_video);
        trimmerView = findViewById(R.id.trimmer_view);
        // Uri.parse on a bare path gives a Uri without a scheme, unlike the Uri.fromFile used by
        // the other trim screen.
        trimmerView.setVideoUri(Uri.parse(path));
        trimmerView.setOnTrimVideoListener(new OnTrimVideoListener() {
            @Override
            public void onTrimFinished(String filePath) {
            }

            @Override
            public void onTrimFailed() {
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (trimmerView != null) {
            trimmerView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        trimmerView.pause();
        // Marks the trimmer to restore its state when the screen comes back.
        trimmerView.setRestoreState(true);
    }
}
