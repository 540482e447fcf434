package core.convert.base.trim;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.media.ui.R;
import com.media.ui.trim.VideoRangeSeekBar;
import com.media.ui.view.SimpleVideoView;

import java.util.Locale;

/**
 * The state of a trim screen: the video's duration, the chosen range [start, end] in
 * milliseconds, the range bar and the preview (the screen's SimpleVideoView, id
 * simple_video_view). The step buttons move a bound by STEP_MS; the bounds stay within
 * 0 <= start, start + STEP_MS <= end, end <= duration.
 */
public class VideoTrimHelper {

    public static final long STEP_MS = 100;

    /** Changes of the range, for the screen's labels. */
    public interface TrimListener {
        /** The length of the chosen range. */
        void onDurationChanged(long duration);

        void onStartChanged(long start);

        void onEndChanged(long end);
    }

    private final Activity activity;
    private final Uri uri;
    private final SimpleVideoView videoView;
    private VideoRangeSeekBar seekBar;
    private TrimListener listener;
    private VideoMetaData metaData;
    private long duration;
    private long start;
    private long end;

    public VideoTrimHelper(Activity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
        this.videoView = activity.findViewById(R.id.simple_video_view);
    }

    public void attachSeekBar(VideoRangeSeekBar bar) {
        seekBar = bar;
        bar.setMinGap(STEP_MS);
        bar.setOnRangeChangedListener(new VideoRangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(long newStart, long newEnd, boolean startMoved) {
                pausePlayback();
                start = newStart;
                end = newEnd;
                if (startMoved) {
                    refreshStart();
                } else {
                    refreshEnd();
                }
            }
        });
    }

    public void setListener(TrimListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the video's metadata, selects the whole video and prepares the preview. A tap on the
     * preview plays the range from its start, or pauses.
     */
    public void load() {
        metaData = VideoMetaDataReader.read(activity, uri);
        duration = metaData != null ? metaData.duration : 0;
        start = 0;
        end = duration;
        if (seekBar != null) {
            seekBar.setRange(duration, start, end);
        }
        if (listener != null) {
            listener.onDurationChanged(end - start);
            listener.onStartChanged(start);
            listener.onEndChanged(end);
        }
        if (videoView != null) {
            videoView.setOnVideoProgressListener(new SimpleVideoView.VideoProgressListener() {
                @Override
                public void onProgress(int position) {
                    if (position >= end) {
                        pausePlayback();
                    }
                }
            });
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!videoView.isPrepared()) {
                        return;
                    }
                    if (!videoView.getMediaPlayer().isPlaying()) {
                        int position = videoView.getMediaPlayer().getCurrentPosition();
                        if (position < start || position >= end) {
                            videoView.seekTo((int) start);
                        }
                    }
                    videoView.togglePlayback();
                }
            });
            videoView.setVideoSource(activity, uri);
        }
    }

    public void increaseStart() {
        start = Math.min(start + STEP_MS, end - STEP_MS);
        start = Math.max(start, 0);
    }

    public void decreaseStart() {
        start = Math.max(start - STEP_MS, 0);
    }

    public void increaseEnd() {
        end = Math.min(end + STEP_MS, duration);
    }

    public void decreaseEnd() {
        end = Math.max(end - STEP_MS, Math.min(start + STEP_MS, duration));
    }

    /** Shows the start: the bar's thumb, the labels, and the preview's frame there. */
    public void refreshStart() {
        refreshBar();
        if (listener != null) {
            listener.onStartChanged(start);
            listener.onDurationChanged(end - start);
        }
        seekPreview(start);
    }

    /** Shows the end: the bar's thumb, the labels, and the preview's frame there. */
    public void refreshEnd() {
        refreshBar();
        if (listener != null) {
            listener.onEndChanged(end);
            listener.onDurationChanged(end - start);
        }
        seekPreview(end);
    }

    private void refreshBar() {
        if (seekBar != null) {
            seekBar.setRange(duration, start, end);
        }
    }

    private void seekPreview(long position) {
        if (videoView != null && videoView.isPrepared()) {
            videoView.seekTo((int) position);
        }
    }

    public void pausePlayback() {
        if (videoView != null && videoView.isPrepared()) {
            videoView.pauseIfPlaying();
        }
    }

    /** The screen is paused: so is the preview. */
    public void pause() {
        pausePlayback();
    }

    /** The screen is gone: frees the preview's player. */
    public void release() {
        if (videoView != null) {
            videoView.releasePlayer();
        }
    }

    /** {start, end} in milliseconds. */
    public long[] getTimes() {
        return new long[]{start, end};
    }

    public VideoMetaData getMetaData() {
        return metaData;
    }

    /** A position as "mm:ss.t". */
    public String formatTime(long ms) {
        long tenths = ms / 100;
        return String.format(Locale.US, "%02d:%02d.%d", tenths / 600, (tenths / 10) % 60, tenths % 10);
    }

    /** A length in seconds, as "1.5s". */
    public String formatDuration(long ms) {
        return String.format(Locale.US, "%.1fs", ms / 1000.0);
    }
}
