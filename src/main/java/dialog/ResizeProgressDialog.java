package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ps.photoeditor.R;

import java.util.Locale;

/**
 * Progress of a batch of photos (compress, resize, rotate: a bar with the percent done; convert:
 * a running bar with no percent), and a cancel button when a listener is set.
 */
public class ResizeProgressDialog extends Dialog {

    /** Called when the user taps cancel. */
    public interface Listener {
        void onCancel();
    }

    private final ProgressBar progressBar;
    private final TextView percentView;
    private final Button cancelButton;
    private Listener listener;

    public ResizeProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_resize_progress);
        progressBar = findViewById(R.id.progress_bar);
        percentView = findViewById(R.id.progress_percent);
        cancelButton = findViewById(R.id.progress_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        updateProgress(0);
        setListener(null);
    }

    /** With no listener the dialog offers no cancel button. */
    public void setListener(Listener listener) {
        this.listener = listener;
        cancelButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    /** For a batch that tells no progress: the bar runs without a percent. */
    public void setIndeterminate() {
        progressBar.setIndeterminate(true);
        percentView.setVisibility(View.GONE);
    }

    /** percent: 0 to 100. */
    public void updateProgress(int percent) {
        progressBar.setProgress(percent);
        percentView.setText(String.format(Locale.getDefault(), "%d%%", percent));
    }
}
