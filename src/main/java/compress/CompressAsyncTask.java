/*
 * Base for background image compression jobs that report back to a CompressConfigActivity. Before
 * work starts it shows a progress dialog on the activity. Subclasses then publish (index, total)
 * pairs, which drive both an optional listener and the dialog's percentage. When work ends the
 * dialog is dismissed and the result list, which may be null, is handed to the activity. The
 * activity is held weakly, so a screen that has gone away simply receives no callbacks.
 */
package compress;

import android.content.Context;
import android.os.AsyncTask;

import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.ui.compress.CompressConfigActivity;
import com.ps.photoeditor.ui.compress.ImageResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import dialog.ResizeProgressDialog;
import app.photo.util.FileNames;
import app.util.DialogUtil;

public abstract class CompressAsyncTask extends AsyncTask<Void, Integer, ArrayList<ImageResult>> {

    /**
     * Weak so a running task does not keep a finished activity alive; each use checks get() for
     * null.
     */
    public WeakReference<CompressConfigActivity> activityRef;
    public List<MediaItem> mediaItems;
    public ResizeProgressDialog progressDialog;
    public long timestamp;
    public ProgressListener progressListener;

    public CompressAsyncTask(CompressConfigActivity activity, List<MediaItem> mediaItems) {
        activityRef = new WeakReference<>(activity);
        this.mediaItems = mediaItems;
    }

    /**
     * The context is not used here; subclasses pass the activity, and an override can choose a
     * different folder.
     */
    public String getOutputDir(Context context) {
        return FileNames.getPictureDirectory();
    }

    @Override
    public void onPostExecute(ArrayList<ImageResult> resultList) {
        super.onPostExecute(resultList);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The activity may have been collected during the work; in that case the results are
        // dropped.
        CompressConfigActivity activity = activityRef.get();
        if (activity != null) {
            activity.onCompressFinished(resultList);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Subclasses publish the zero-based item index first and the total count second.
        Integer positionIndex = values[0];
        Integer itemCount = values[1];
        if (progressListener != null) {
            progressListener.onProgress(positionIndex, itemCount);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            // Index + 1 counts the item just finished: index 2 of 4 gives 3 / 4 * 100 = 75, and
            // the last item gives 100.
            float progress = ((float) (positionIndex + 1) / itemCount) * 100;
            progressDialog.updateProgress((int) progress);
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        CompressConfigActivity activity = activityRef.get();
        // No dialog is created for a finishing activity, so progressDialog can stay null, which is
        // why the later steps check it.
        if (activity != null && !activity.isFinishing()) {
            progressDialog = DialogUtil.createDialog(activity, null);
            progressDialog.show();
            activity.workDialog = progressDialog;
        }
    }
}
