/*
 * start shows a progress dialog the user cannot cancel on the activity, runs the Work on one
 * shared background thread, then posts back to the main looper to close the dialog, toast the
 * result through the application context and tell the optional Result. Because the executor has a
 * single thread, jobs started from any screen run one after another in the order they were
 * started.
 */
package core.convert.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ps.photoeditor.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one media job (trim, GIF, audio) off the main thread behind a progress dialog, then tells
 * the result in a toast: the saved file's path, or why it failed.
 */
public final class MediaJob {

    private static final String TAG = "MediaJob";
    /**
     * A single thread for the whole process: a second job waits behind the dialog until the first
     * finishes.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** The job: writes its output and returns the file. */
    public interface Work {
        File run() throws Exception;
    }

    /** Told on the main thread when the job is over, after the toast. */
    public interface Result {
        void onSaved(File file);

        void onFailed(String error);
    }

    private MediaJob() {
    }

    public static void start(Activity activity, Work work) {
        start(activity, work, null);
    }

    @SuppressWarnings("deprecation")
    public static void start(final Activity activity, final Work work, final Result result) {
        // The toast uses the application context because the activity may be destroyed by the time
        // the job ends.
        final Context app = activity.getApplicationContext();
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.media_processing));
        // Not cancelable, so the dialog cannot be closed while the work is still running.
        dialog.setCancelable(false);
        dialog.show();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File output = null;
                String error = null;
                try {
                    output = work.run();
                } catch (Exception e) {
                    Log.e(TAG, "media job failed", e);
                    // Some exceptions carry no message; toString at least gives the exception's
                    // class for the toast.
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final File saved = output;
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A destroyed activity's window is gone, so dismissing its dialog then is
                        // skipped.
                        if (dialog.isShowing() && !activity.isDestroyed()) {
                            dialog.dismiss();
                        }
                        String text = saved != null
                                ? app.getString(R.string.media_saved, saved.getPath())
                                : app.getString(R.string.media_failed, failure);
                        Toast.makeText(app, text, Toast.LENGTH_LONG).show();
                        // onSaved needs a non-null file; a Work that returns null without throwing
                        // reaches onFailed with a null message.
                        if (result != null && saved != null) {
                            result.onSaved(saved);
                        } else if (result != null) {
                            result.onFailed(failure);
                        }
                    }
                });
            }
        });
    }
}
