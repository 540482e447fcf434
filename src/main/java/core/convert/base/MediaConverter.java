package core.convert.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import core.convert.base.gif.VideoGifMaker;
import core.convert.base.mp3.Mp3Encoder;
import core.convert.base.trim.TrimParams;

import java.io.File;

/**
 * The conversions the media screens start: a video range to GIF, a video's sound to AAC or MP3.
 * Each runs as a MediaJob and saves a new file in the app's Pictures or Music folder.
 */
public class MediaConverter {

    public void videoToGif(Activity activity, final Uri uri, final TrimParams params, final long startMs,
                           final long endMs) {
        final Context context = activity.getApplicationContext();
        MediaJob.start(activity, new MediaJob.Work() {
            @Override
            public File run() throws Exception {
                File target = MediaFiles.newOutputFile(context, Environment.DIRECTORY_PICTURES,
                        MediaFiles.baseName(context, uri), "gif");
                VideoGifMaker.make(context, uri, params, startMs, endMs, target);
                return target;
            }
        });
    }

    /**
     * @param format      "mp3" or "aac"
     * @param name        the output's name without extension; "" takes the video's name
     * @param cbrBitrate  MP3 constant bitrate in kbit/s, or -1
     * @param vbrQuality  MP3 variable-bitrate quality 0 (best) to 9, or -1
     */
    public void videoToAudio(Activity activity, final Uri uri, final String format, final String name,
                             final int cbrBitrate, final int vbrQuality) {
        final Context context = activity.getApplicationContext();
        MediaJob.start(activity, new MediaJob.Work() {
            @Override
            public File run() throws Exception {
                String base = name == null || name.isEmpty() ? MediaFiles.baseName(context, uri) : name;
                boolean mp3 = "mp3".equalsIgnoreCase(format);
                File target = MediaFiles.newOutputFile(context, Environment.DIRECTORY_MUSIC, base, mp3 ? "mp3" : "m4a");
                File source = MediaFiles.localFile(context, uri);
                try {
                    if (mp3) {
                        Mp3Encoder.encode(source, target, cbrBitrate, vbrQuality);
                    } else {
                        AacExtractor.extract(source, target);
                    }
                } catch (Exception e) {
                    target.delete();
                    throw e;
                } finally {
                    MediaFiles.discardCopy(uri, source);
                }
                return target;
            }
        });
    }
}
