/*
 * Background task that brings each picked image under a size limit. Images already at or below
 * sizeLimit are recorded as they are, with their original size. Larger ones are compressed toward
 * the limit by app.util.ImageCompressor. One ImageResult per item is returned in input order, and
 * progress is published after each item.
 */
package compress;

import android.app.Activity;

import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.ui.compress.CompressConfigActivity;
import com.ps.photoeditor.ui.compress.ImageResult;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageCompressor;

/**
 * An AsyncTask to do image compression.
 */

public class SizeCompressTask extends CompressAsyncTask {

    public long sizeLimit;
    public boolean keepOriginal;

    /**
     * Fixed value handed to every compressImage call along with the limit.
     */
    public static final int MAX_PARALLEL = 6;

    public SizeCompressTask(CompressConfigActivity activity, List<MediaItem> images, long size) {
        super(activity, images);
        sizeLimit = size;
    }

    @Override
    public ArrayList<ImageResult> doInBackground(Void... voids) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (mediaItems == null || mediaItems.size() == 0) {
            return null;
        }
        if (isCancelled()) {
            return null;
        }

        String outputFolder = getOutputDir(activity);
        ArrayList<ImageResult> resultList = new ArrayList<>();

        for (int i = 0; i < mediaItems.size(); i++) {
            long start = System.currentTimeMillis();
            MediaItem image = mediaItems.get(i);
            // At or below the limit the image is left untouched, and this result gets no spent
            // time.
            if (image.getSize() <= sizeLimit) {
                resultList.add(new ImageResult(image.getSize()));
            } else {
                // Timed from the start of this item, so spent includes the whole compression call.
                ImageResult result = ImageCompressor.compressImage(activity, outputFolder, image.getUri(), sizeLimit, MAX_PARALLEL);
                result.spent = System.currentTimeMillis() - start;
                resultList.add(result);
            }
            publishProgress(i, mediaItems.size());
        }
        return resultList;
    }
}
