/*
 * Builds progress dialogs that the user cannot dismiss and that report cancellation to a
 * caller-supplied listener, and sets an activity's status bar to the ImmersionBar style.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import dialog.ResizeProgressDialog;

public class DialogUtil {

    public static ResizeProgressDialog createDialog(Context context, ResizeProgressDialog.Listener cancelListener) {
        ResizeProgressDialog dialog = new ResizeProgressDialog(context);
        // With cancelable off, back presses and outside touches do not close the dialog.
        dialog.setCancelable(false);
        dialog.setListener(cancelListener);
        return dialog;
    }

    /**
     * 当前activity沉浸状态栏
     */
    public static void initImmersionBar(Activity activity) {
        // Asks for dark status-bar icons, and turns off fitsSystemWindows so the content is laid
        // out under the status bar.
        com.gyf.immersionbar.ImmersionBar.with(activity)
                .statusBarDarkFont(true, 1.0f)
                .fitsSystemWindows(false)
                .init();
    }
}
