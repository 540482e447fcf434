/*
 * Queries media folders of the stored type off the main thread for an ImageSelectorActivity. The
 * activity is held only through a WeakReference, so a pending task does not keep it reachable.
 * onPreExecute asks the activity to show loading, doInBackground runs ImageQuery.queryWithMode,
 * and onPostExecute passes the list to onFoldersLoaded.
 */
package app.imageselector;

import android.os.AsyncTask;

import app.media.query.ImageQuery;

import com.lorretec.picker.MediaFolder;
import com.ps.photoeditor.imageselector.ImageSelectorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LoadFoldersTask extends AsyncTask<Void, Void, ArrayList<MediaFolder>> {

    public WeakReference<ImageSelectorActivity> activityRef;
    public int type;

    public LoadFoldersTask(ImageSelectorActivity activity, int type) {
        activityRef = new WeakReference<>(activity);
        this.type = type;
    }

    @Override
    public ArrayList<MediaFolder> doInBackground(Void... nothing) {
        if (isCancelled()) {
            return null;
        }

        ImageSelectorActivity activity = activityRef.get();
        // This null result still reaches onFoldersLoaded if the activity is finishing but has not
        // yet been collected.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new ImageQuery().queryWithMode(activity, type);
    }

    @Override
    public void onPostExecute(ArrayList<MediaFolder> result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            return;
        }
        // The reference is read again because the activity may have been collected while the query
        // ran.
        ImageSelectorActivity activity = activityRef.get();
        if (activity != null) {
            activity.onFoldersLoaded(result);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        ImageSelectorActivity activity = activityRef.get();
        if (activity != null) {
            activity.showLoading();
        }
    }
}
