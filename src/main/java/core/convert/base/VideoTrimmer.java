package core.convert.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import core.convert.base.trim.Mp4Trimmer;
import core.convert.base.trim.VideoMetaData;

import java.io.File;

/**
 * Saves a time range of a video as a new MP4 in the app's Movies folder, named after the source
 * with "_trim".
 */
public class VideoTrimmer {

    /**
     * @param metaData the source's metadata, as the trim screen read it (unused by the cut)
     */
    public void trim(Activity activity, final Uri uri, VideoMetaData metaData, final long startMs, final long endMs) {
        trim(activity, uri, startMs, endMs, null);
    }

    /**
     * @param result told the saved file or the failure; may be null
     */
    public void trim(Activity activity, final Uri uri, final long startMs, final long endMs, MediaJob.Result result) {
        final Context context = activity.getApplicationContext();
        MediaJob.start(activity, new MediaJob.Work() {
            @Override
            public File run() throws Exception {
                File target = MediaFiles.newOutputFile(context, Environment.DIRECTORY_MOVIES,
                        MediaFiles.baseName(context, uri) + "_trim", "mp4");
                File source = MediaFiles.localFile(context, uri);
                try {
                    Mp4Trimmer.trim(source, target, startMs, endMs);
                } catch (Exception e) {
                    target.delete();
                    throw e;
                } finally {
                    MediaFiles.discardCopy(uri, source);
                }
                return target;
            }
        }, result);
    }
}
