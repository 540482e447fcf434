/*
 * Compresses each picked image in turn with media.image.ImageCompressor, asking it to prefer PNG.
 * It collects one ImageResult per item, in input order, with the elapsed time filled in. Progress
 * is published after each image through the base class.
 */
package compress;

import android.app.Activity;
import android.net.Uri;

import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.ui.compress.CompressConfigActivity;
import com.ps.photoeditor.ui.compress.ImageResult;

import java.util.ArrayList;
import java.util.List;

import media.image.ImageCompressor;

public class CompressTask extends CompressAsyncTask {

    public CompressTask(CompressConfigActivity activity, List<MediaItem> mediaItems) {
        super(activity, mediaItems);
    }

    @Override
    public ArrayList<ImageResult> doInBackground(Void... v) {
        Activity activity = activityRef.get();
        // Returns null rather than an empty list when there is nothing to do; onPostExecute passes
        // that null on to the activity.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (mediaItems == null || mediaItems.size() == 0) {
            return null;
        }
        // Cancellation is checked once here, before the first image is processed.
        if (isCancelled()) {
            return null;
        }

        String outputFolder = getOutputDir(activity);
        ArrayList<ImageResult> resultList = new ArrayList<>();

        for (int i = 0; i < mediaItems.size(); i++) {
            // Time is measured per image, so spent covers only this item's compression.
            long start = System.currentTimeMillis();
            Uri uri = mediaItems.get(i).getUri();
            ImageCompressor compressor = new ImageCompressor(activity, uri, outputFolder);
            compressor.setPreferPng(true);
            ImageResult result = compressor.compressImage();
            result.spent = System.currentTimeMillis() - start;
            resultList.add(result);
            // Sent after the item is done, so the base class shows i + 1 of size items as
            // complete.
            publishProgress(i, mediaItems.size());
        }
        return resultList;
    }
}
