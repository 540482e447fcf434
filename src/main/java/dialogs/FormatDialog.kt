package dialogs

import android.app.Activity
import android.app.Dialog
import app.utils.AppUtils

/** The progress dialog the Kotlin screens show while a batch runs; it cannot be cancelled. */
class FormatDialog(activity: Activity) {

    private val dialog: Dialog = AppUtils.createProgressDialog(activity)

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
