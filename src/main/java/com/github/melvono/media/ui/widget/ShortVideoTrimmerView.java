/*
 * Builds a video trimmer layout in code: a preview filling the spare height, a text line with the
 * range, the range bar, and Cancel and Save side by side. setVideoUri must be called first. It
 * creates the VideoTrimHelper that drives the bar and the preview, and the helper's duration,
 * start and end callbacks each refresh the text. Save pauses playback and passes the selected
 * start and end to the shared MediaEditor trimmer. The trimmer's result reaches the
 * OnTrimVideoListener as a file path or a failure. pause, release and save do nothing before a
 * video is set.
 */
package com.github.melvono.media.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.base.video.ui.trim.OnTrimVideoListener;

import core.convert.base.MediaEditor;
import core.convert.base.trim.VideoTrimHelper;

import com.didikee.android.media.R;
import com.media.ui.trim.VideoRangeSeekBar;
import com.media.ui.view.SimpleVideoView;

import core.convert.base.MediaJob;

import java.io.File;

/**
 * A trimmer for one video: the preview, the range bar with the range's bounds and length, and
 * Cancel and Save. Save writes the range as a new MP4 and tells the listener its path.
 */
public class ShortVideoTrimmerView extends LinearLayout {

    private final SimpleVideoView videoView;
    private final VideoRangeSeekBar rangeBar;
    private final TextView rangeText;
    /**
     * Null until setVideoUri. save, pause, release and the visibility hook check it for null.
     * showRange runs only from the helper's own callbacks.
     */
    private VideoTrimHelper trimHelper;
    private Uri videoUri;
    private OnTrimVideoListener listener;
    /**
     * A one-shot flag. It asks the next time the window becomes visible to rewind the preview to
     * the range's start.
     */
    private boolean restoreState;

    public ShortVideoTrimmerView(Context context) {
        this(context, null);
    }

    public ShortVideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new SimpleVideoView(context);
        videoView.setId(R.id.simple_video_view);
        videoView.setBackgroundResource(R.color.media_preview_background);
        // Height 0 with weight 1 makes the preview take whatever height the text, bar and buttons
        // leave over.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        rangeText = new TextView(context);
        rangeText.setGravity(Gravity.CENTER);
        addView(rangeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rangeBar = new VideoRangeSeekBar(context);
        rangeBar.setBackgroundResource(R.color.text);
        addView(rangeBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.media_cancel);
        Button save = new Button(context);
        save.setText(R.string.save);
        // Zero width with equal weights gives each button half the row.
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, Cancel does nothing.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** Shows the video and selects all of it. */
    public void setVideoUri(Uri uri) {
        videoUri = uri;
        // The view's context must be an Activity; with any other context this cast throws
        // ClassCastException. A new helper is made on each call, attached to the same range bar.
        trimHelper = new VideoTrimHelper((Activity) getContext(), uri);
        trimHelper.attachSeekBar(rangeBar);
        trimHelper.setListener(new VideoTrimHelper.TrimListener() {
            @Override
            public void onDurationChanged(long duration) {
                // Duration, start and end changes all redraw the same text from the helper's
                // current times.
                showRange();
            }

            @Override
            public void onStartChanged(long start) {
                showRange();
            }

            @Override
            public void onEndChanged(long end) {
                showRange();
            }
        });
        trimHelper.load();
    }

    private void showRange() {
        // times[0] is the start and times[1] the end. The text reads "start - end  (length)",
        // where length is end minus start.
        long[] times = trimHelper.getTimes();
        rangeText.setText(trimHelper.formatTime(times[0]) + " - " + trimHelper.formatTime(times[1])
                + "  (" + trimHelper.formatDuration(times[1] - times[0]) + ")");
    }

    private void save() {
        if (trimHelper == null) {
            return;
        }
        // Playback is paused before the trim job starts.
        trimHelper.pausePlayback();
        long[] times = trimHelper.getTimes();
        // The range goes to the trimmer exactly as selected. Its result is turned into the
        // listener's terms: the saved file becomes its path, and any failure becomes onTrimFailed,
        // dropping the error text.
        MediaEditor.getInstance().getTrimmer().trim((Activity) getContext(), videoUri, times[0], times[1],
                new MediaJob.Result() {
                    @Override
                    public void onSaved(File file) {
                        if (listener != null) {
                            listener.onTrimFinished(file.getPath());
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        if (listener != null) {
                            listener.onTrimFailed();
                        }
                    }
                });
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    public void pause() {
        if (trimHelper != null) {
            trimHelper.pause();
        }
    }

    /**
     * With true, the preview goes back to the range's start when the view is shown again.
     */
    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only the first showing after setRestoreState(true) rewinds. The flag clears itself, so
        // later visibility changes leave the position alone.
        if (visibility == VISIBLE && restoreState && trimHelper != null) {
            restoreState = false;
            trimHelper.refreshStart();
        }
    }

    /**
     * Passes release on to the helper. Does nothing if no video was ever set.
     */
    public void release() {
        if (trimHelper != null) {
            trimHelper.release();
        }
    }
}
