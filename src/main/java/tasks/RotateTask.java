/*
 * Runs a batch rotation as an AsyncTask. onPreExecute shows a cancellable ResizeProgressDialog and
 * stores it in the activity's workDialog. doInBackground rotates the items one by one and
 * publishes progress after each. Completion and cancellation both end in onPostExecute, which
 * dismisses the dialog and passes the list to showResults. The activity is held through a
 * WeakReference, so a destroyed screen is not kept alive and is reached only if it still exists.
 */
package tasks;

import android.os.AsyncTask;

import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.ui.PhotosRotateActivity;
import com.ps.photoeditor.ui.compress.ImageResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.util.DialogUtil;
import app.util.ProgressUtil;
import dialog.ResizeProgressDialog;
import media.image.ImageUtils;

/**
 * Rotates and flips each item into a new image (ImageUtils.rotateImage) behind a progress dialog
 * that can cancel, then hands the results, the ones done so far after a cancel, to
 * PhotosRotateActivity.showResults.
 */
public class RotateTask extends AsyncTask<Void, Integer, ArrayList<ImageResult>> {

    private final WeakReference<PhotosRotateActivity> activityRef;
    private final ArrayList<MediaItem> items;
    private final int degrees;
    private final boolean flipHorizontal;
    private final boolean flipVertical;
    private ResizeProgressDialog progressDialog;

    public RotateTask(PhotosRotateActivity activity, ArrayList<MediaItem> items, int degrees,
                      boolean flipHorizontal, boolean flipVertical) {
        this.activityRef = new WeakReference<>(activity);
        this.items = items;
        this.degrees = degrees;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    @Override
    protected void onPreExecute() {
        PhotosRotateActivity activity = activityRef.get();
        // If the screen is gone, no dialog is made and progressDialog stays null; the later steps
        // check for that, and the task still runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = DialogUtil.createDialog(activity, new ResizeProgressDialog.Listener() {
            @Override
            public void onCancel() {
                // cancel(true) also interrupts the worker thread. The loop stops before the next
                // item, and onCancelled receives the results collected so far.
                cancel(true);
            }
        });
        progressDialog.show();
        activity.workDialog = progressDialog;
    }

    @Override
    protected ArrayList<ImageResult> doInBackground(Void... voids) {
        PhotosRotateActivity activity = activityRef.get();
        // In this case showResults receives null, not an empty list.
        if (activity == null || items == null) {
            return null;
        }
        ArrayList<ImageResult> results = new ArrayList<>();
        int size = items.size();
        for (int i = 0; i < size && !isCancelled(); i++) {
            results.add(ImageUtils.rotateImage(activity, items.get(i).getUri(), degrees, flipHorizontal, flipVertical));
            // This is sent after item i is finished, with the index i and the total size.
            publishProgress(ProgressUtil.calculatePercent(i, size));
        }
        return results;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.updateProgress(values[0]);
        }
    }

    @Override
    protected void onCancelled(ArrayList<ImageResult> results) {
        // Routing cancellation through onPostExecute means a cancelled batch still closes the
        // dialog and shows its partial results instead of dropping them.
        onPostExecute(results);
    }

    @Override
    protected void onPostExecute(ArrayList<ImageResult> results) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        PhotosRotateActivity activity = activityRef.get();
        if (activity != null) {
            activity.showResults(results);
        }
    }
}
