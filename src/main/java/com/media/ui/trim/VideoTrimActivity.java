/*
 * Opens a screen for choosing a start and end point in a video and exporting that range. The video
 * comes from the launching intent's "uri" extra, and the screen closes at once if that extra is
 * missing. The back button, the next button, two NumberView steppers and a range seek bar are
 * wired to one VideoTrimHelper. The helper's listener writes the formatted start, end and duration
 * back into the views. The next button hands the helper's metadata and its two times to the
 * editor's trimmer, and onPause and onDestroy pass the lifecycle on to the helper.
 */
package com.media.ui.trim;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import core.convert.base.MediaEditor;
import core.convert.base.trim.VideoMetaData;
import core.convert.base.trim.VideoTrimHelper;

import com.media.ui.BaseUiActivity;
import com.media.ui.R;

public class VideoTrimActivity extends BaseUiActivity {

    public Uri videoUri;

    public VideoTrimHelper trimHelper;
    public Button nextButton;
    public NumberView numberStart;
    public NumberView numberEnd;
    public TextView durationText;
    public VideoRangeSeekBar rangeSeekBar;

    /**
     * Returns the helper's array as is; exportVideo reads index 0 as the start and index 1 as the
     * end.
     */
    public long[] getTrimTimes() {
        return trimHelper.getTimes();
    }

    public VideoMetaData getTrimParams() {
        return trimHelper.getMetaData();
    }

    public void exportVideo() {
        VideoMetaData metaData = getTrimParams();
        long trimTimes[] = getTrimTimes();
        // Needs an array of at least two elements from getTrimTimes, or the index access throws.
        MediaEditor.getInstance().getTrimmer().trim(this, videoUri, metaData, trimTimes[0], trimTimes[1]);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_video_trim);

        // handled video uri
        Intent intent = getIntent();
        if (intent != null) {
            videoUri = intent.getParcelableExtra("uri");
        }
        // With no URI the activity finishes and returns before any view lookup or helper creation,
        // so trimHelper stays null for onPause and onDestroy.
        if (videoUri == null) {
            finish();
            return;
        }

        // controller
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportVideo();
            }
        });

        numberStart = findViewById(R.id.numberStart);
        numberEnd = findViewById(R.id.numberEnd);
        rangeSeekBar = findViewById(R.id.video_seekBar);
        durationText = findViewById(R.id.trim_duration);

        // trim helper
        trimHelper = new VideoTrimHelper(this, videoUri);
        // The seek bar is attached before the listener is set and before load() is called.
        trimHelper.attachSeekBar(rangeSeekBar);
        // Each stepper callback pauses playback first, then moves its own bound, then refreshes
        // only that bound.
        numberEnd.setOnNumberClickListener(new NumberView.OnNumberClickListener() {

            @Override
            public void onIncrement() {
                trimHelper.pausePlayback();
                trimHelper.increaseEnd();
                trimHelper.refreshEnd();
            }

            @Override
            public void onDecrement() {
                trimHelper.pausePlayback();
                trimHelper.decreaseEnd();
                trimHelper.refreshEnd();
            }
        });
        numberStart.setOnNumberClickListener(new NumberView.OnNumberClickListener() {

            @Override
            public void onIncrement() {
                trimHelper.pausePlayback();
                trimHelper.increaseStart();
                trimHelper.refreshStart();
            }

            @Override
            public void onDecrement() {
                trimHelper.pausePlayback();
                trimHelper.decreaseStart();
                trimHelper.refreshStart();
            }
        });
        // Registered before load() below, so values the helper reports from then on reach these
        // three text views.
        trimHelper.setListener(new VideoTrimHelper.TrimListener() {

            @Override
            public void onDurationChanged(long duration) {
                durationText.setText(trimHelper.formatDuration(duration));
            }

            @Override
            public void onEndChanged(long end) {
                numberEnd.setText(trimHelper.formatTime(end));
            }

            @Override
            public void onStartChanged(long start) {
                numberStart.setText(trimHelper.formatTime(start));
            }
        });
        trimHelper.load();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early for a missing URI.
        if (trimHelper != null) {
            trimHelper.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same null case as in onDestroy.
        if (trimHelper != null) {
            trimHelper.pause();
        }
    }
}
