/*
 * Samples frames of a video between startMs and endMs every FRAME_MS with MediaMetadataRetriever
 * and encodes them with one GifEncoder into target. The output size is fixed when the first frame
 * decodes and every later frame is scaled to it. The retriever is released in finally. Runtime
 * exceptions are rethrown as IOException, and a range that yields no frame deletes target and
 * fails.
 */
package core.convert.base.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import core.convert.base.trim.TrimParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns a time range of a video into an animated GIF: frames taken with MediaMetadataRetriever
 * every FRAME_MS, scaled so that the longer side is at most MAX_SIDE pixels.
 */
public final class VideoGifMaker {

    /**
     * Both the sampling step and each frame's delay, so playback keeps the video's speed.
     */
    public static final int FRAME_MS = 100;
    public static final int MAX_SIDE = 320;

    private VideoGifMaker() {
    }

    public static void make(Context context, Uri uri, TrimParams params, long startMs, long endMs, File target)
            throws IOException {
        if (endMs <= startMs) {
            throw new IOException("Empty range " + startMs + "-" + endMs);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int frames = 0;
        // target is created or truncated before any frame is read.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
            retriever.setDataSource(context, uri);
            GifEncoder encoder = null;
            int width = 0;
            int height = 0;
            int[] pixels = null;
            for (long t = startMs; t < endMs; t += FRAME_MS) {
                // getFrameAtTime takes microseconds; OPTION_CLOSEST asks for the frame nearest t
                // rather than the nearest key frame.
                Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                // Skipped times drop frames, and the GIF plays shorter by FRAME_MS each.
                if (frame == null) {
                    continue;
                }
                if (encoder == null) {
                    // getVideoSize already swaps width and height for 90 and 270 degrees.
                    int[] size = params != null ? params.getVideoSize() : null;
                    if (size == null || size[0] <= 0 || size[1] <= 0) {
                        size = new int[]{frame.getWidth(), frame.getHeight()};
                    }
                    // Only shrinks: 1920 × 1080 scales by 1/6 to 320 × 180, while 200 × 100 stays
                    // as it is.
                    float scale = Math.min(1f, (float) MAX_SIDE / Math.max(size[0], size[1]));
                    width = Math.max(1, Math.round(size[0] * scale));
                    height = Math.max(1, Math.round(size[1] * scale));
                    pixels = new int[width * height];
                    encoder = new GifEncoder(out, width, height, FRAME_MS);
                }
                if (frame.getWidth() != width || frame.getHeight() != height) {
                    frame = Bitmap.createScaledBitmap(frame, width, height, true);
                }
                // The pixel array is reused across frames; addFrame reads it fully before
                // returning.
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                encoder.addFrame(pixels);
                frames++;
            }
            // No frame means no header was written; the file is deleted below.
            if (encoder != null) {
                encoder.finish();
            }
        } catch (RuntimeException e) {
            throw new IOException("Cannot read the video's frames", e);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // Nothing is left to free.
            }
        }
        if (frames == 0) {
            target.delete();
            throw new IOException("No frames in " + startMs + "-" + endMs);
        }
    }
}
