/*
 * Plays a single video inside a FrameLayout, using a TextureView that is centred and sized to the
 * video's aspect ratio. setVideoSource reads the metadata for the duration and size, schedules the
 * resize for after layout, then creates a MediaPlayer and prepares it asynchronously. The surface
 * is attached when the texture becomes available, and the listener is told the surface is ready
 * only if preparation had already finished by then. Each start of playback launches a
 * PlaybackProgressTask that polls the position every 50 ms and reports it through progressCallback
 * to whichever progress listener is set at that moment. setVideoSource must run before the play,
 * pause and seek methods, because most of them use mediaPlayer without a null check.
 */
package com.media.ui.view;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import core.convert.base.VideoSizeUtils;
import core.convert.base.trim.VideoMetaData;
import core.convert.base.trim.VideoMetaDataReader;

import java.lang.ref.WeakReference;

/**
 * Basic video view.
 */
public class SimpleVideoView extends FrameLayout {

    public MediaPlayer mediaPlayer = null;
    public TextureView textureView = null;
    public VideoMetaData videoMetaData;
    public Uri videoUri = null;
    /**
     * Taken from the metadata. It stays 0 if the metadata read returns null, and then seekTo
     * clamps every position to 0.
     */
    public long duration;
    /**
     * Set true only by the onPrepared callback; nothing in this class sets it back to false.
     */
    public boolean prepared = false;
    public SimpleVideoViewListener simpleListener;
    public VideoProgressListener progressListener;
    /**
     * A fixed forwarder handed to every progress task. It reads progressListener on each call, so
     * swapping the listener takes effect even while a task is running.
     */
    public VideoProgressListener progressCallback = new VideoProgressListener() {

        @Override
        public void onProgress(int currentPosition) {
            if (progressListener != null) {
                progressListener.onProgress(currentPosition);
            }
        }
    };

    public SimpleVideoView(Context context) {
        super(context);
        // Every constructor creates the texture view, so textureView is non-null once the view
        // exists.
        initTextureView();
    }

    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextureView();
    }

    public SimpleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextureView();
    }

    @RequiresApi(api = 21)
    public SimpleVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTextureView();
    }

    private void initTextureView() {
        textureView = new TextureView(getContext());

        addView(textureView);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // set texture view
                if (textureView != null && textureView.isAvailable() && mediaPlayer != null) {
                    try {
                        Surface s = new Surface(textureView.getSurfaceTexture());
                        mediaPlayer.setSurface(s);
                        // this is the surface ready condition
                        if (prepared && simpleListener != null) {
                            simpleListener.onSurfaceReady();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets TextureView release the SurfaceTexture itself once this
                // returns.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    private void initMediaPlayer(Context c, @NonNull Uri videoUri) {
        mediaPlayer = new MediaPlayer();
        // Both callbacks are registered before setDataSource and prepareAsync, so onPrepared
        // cannot be missed.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (simpleListener != null) {
                    simpleListener.onCompletion(mediaPlayer);
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared = true;
                if (simpleListener != null) {
                    simpleListener.onPrepared(mediaPlayer);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(c, videoUri);
            // Returns at once, and prepared turns true later in onPrepared; if either call throws,
            // prepared stays false and togglePlayback ignores every toggle.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fitVideoLayout(Context c, @NonNull Uri videoUri) {
        // video meta data
        videoMetaData = VideoMetaDataReader.read(c, videoUri);
        // Without metadata the duration stays unchanged and the texture view keeps the default
        // full-size params from addView.
        if (videoMetaData == null) {
            return;
        }
        duration = videoMetaData.duration;
        // fit size
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = getWidth();
                int height = getHeight();
                int videoSize[] = videoMetaData.getVideoSize();
                // The video's width and height go in first, then this view's size; a null result
                // leaves the texture view's size as it was.
                int[] fitSize = VideoSizeUtils.calculateFitSize(videoSize[0], videoSize[1], width, height);
                if (fitSize == null) {
                    return;
                }
                // resize
                FrameLayout.LayoutParams fll = (FrameLayout.LayoutParams) textureView.getLayoutParams();
                fll.width = fitSize[0];
                fll.height = fitSize[1];
                fll.gravity = Gravity.CENTER;
                textureView.setLayoutParams(fll);
            }
        });
    }

    public long getDuration() {
        return duration;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public VideoMetaData getVideoMetaData() {
        return videoMetaData;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Reports true as isPausing; startPlayback reports false.
     */
    private void pausePlayback() {
        mediaPlayer.pause();
        if (simpleListener != null) {
            simpleListener.onPlayStateChanged(true);
        }
    }

    /**
     * Both branches install the given seek-complete listener, but the play branch clears it again
     * inside startPlayback.
     */
    private void seekOrPlay(boolean isSeek, int pos, MediaPlayer.OnSeekCompleteListener listener) {
        if (isSeek) {
            mediaPlayer.setOnSeekCompleteListener(listener);
            seekTo(pos);
        } else {
            mediaPlayer.setOnSeekCompleteListener(listener);
            startPlayback();
        }
    }

    /**
     * Every call starts a new progress task. With execute(), tasks run one after another on
     * AsyncTask's serial executor, so a new one begins only after the previous polling loop has
     * ended.
     */
    public void startPlayback() {
        mediaPlayer.start();
        mediaPlayer.setOnSeekCompleteListener(null);
        new PlaybackProgressTask(mediaPlayer, progressCallback).execute();
        if (simpleListener != null) {
            simpleListener.onPlayStateChanged(false);
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            // stop() is only valid once prepared; before that (still preparing, or a source that
            // failed) it throws IllegalStateException.
            if (prepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * Clamps into 0..duration; for example, with a duration of 10000, 12000 becomes 10000 and -5
     * becomes 0.
     */
    public void seekTo(int pos) {
        if (mediaPlayer != null) {
            // handle bounds
            if (pos < 0) {
                pos = 0;
            }
            if (pos > duration) {
                pos = (int) duration;
            }
            // From API 26 the seek goes to the closest frame; the older call may land on a nearby
            // sync frame instead.
            if (Build.VERSION.SDK_INT >= 26) {
                mediaPlayer.seekTo(pos, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(pos);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Start playback from the current position.
     */
    public void play() {
        seekOrPlay(false, 0, null);
    }

    public void pauseIfPlaying() {
        // Throws a NullPointerException if setVideoSource has not created the player yet.
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    /**
     * Toggle play, pause playback.
     */
    public void togglePlayback() {
        // Before preparation completes, and for a source that failed to prepare, toggling does
        // nothing.
        if (mediaPlayer == null || !prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        } else {
            play();
        }
    }

    /**
     * Attach listener.
     *
     * @param listener listener
     */
    public void setOnSimpleVideoViewListener(SimpleVideoViewListener listener) {
        this.simpleListener = listener;
    }

    public void setOnVideoProgressListener(VideoProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * A null URI is ignored and leaves any current player untouched; otherwise the metadata and
     * layout come first, then a new MediaPlayer is created.
     */
    public void setVideoSource(Context c, Uri videoUri) {
        if (videoUri == null) {
            return;
        }
        this.videoUri = videoUri;
        // video size
        fitVideoLayout(c, videoUri);
        initMediaPlayer(c, this.videoUri);
    }

    /**
     * Video progress listener.
     */
    public interface VideoProgressListener {

        void onProgress(int position);
    }

    /**
     * Simple video view listener.
     */
    public interface SimpleVideoViewListener {

        void onSurfaceReady();

        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        /**
         * isPausing is true after a pause and false after playback starts.
         */
        void onPlayStateChanged(boolean isPausing);
    }

    /**
     * Task for check playing current position on track.
     */
    public static class PlaybackProgressTask extends AsyncTask<Void, Integer, Void> {

        public final Object lock = new Object();
        /**
         * Held weakly, so the task does not keep the player reachable.
         */
        public WeakReference<MediaPlayer> playerRef;
        public VideoProgressListener listener;

        /**
         * Without a listener, each published position is dropped in onProgressUpdate.
         */
        public PlaybackProgressTask(MediaPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        public PlaybackProgressTask(MediaPlayer player, VideoProgressListener listener) {
            this.playerRef = new WeakReference<>(player);
            this.listener = listener;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Each pass checks isPlaying and stops the loop as soon as the player is gone, not
            // playing, or throws, as it can after release. Otherwise it publishes one position, so
            // about 60 reports follow from 3 seconds of playback.
            boolean playing = false;
            do {
                // check playing
                synchronized (lock) {
                    try {
                        MediaPlayer p = playerRef.get();
                        playing = p != null && p.isPlaying();
                    } catch (Exception e) {
                        playing = false;
                    }
                }
                if (!playing) {
                    break;
                } else {
                    // publish progress
                    MediaPlayer p = playerRef.get();
                    // The reference is read again because it may have been cleared since the
                    // isPlaying check.
                    if (p != null) {
                        publishProgress(p.getCurrentPosition());
                    }
                    // One report every 50 ms: without a pause the loop floods the main thread.
                    SystemClock.sleep(50);
                }
            } while (true);
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                listener.onProgress(values[0]);
            }
        }
    }
}
