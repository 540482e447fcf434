package widget;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.github.talrolor.RateManager;
import com.ps.photoeditor.R;

import app.utils.AppUtils;

/**
 * Prompts shown with a result: the "rate us" dialog, until the user has chosen to rate the app
 * (RateManager keeps that choice).
 */
public final class ResultPrompts {

    private ResultPrompts() {
    }

    public static void onResultShown(final Activity activity) {
        if (!RateManager.shouldShowRateDialog(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.cl_rate_us)
                .setMessage(R.string.cl_rate_content)
                .setPositiveButton(R.string.cl_rate_us, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RateManager.saveRateTime(activity);
                        AppUtils.openAppInStore(activity);
                    }
                })
                .setNegativeButton(R.string.cl_not_now, null)
                .show();
    }
}
