package widgets

import android.app.Activity
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AlertDialog
import app.utils.AppUtils
import com.ps.photoeditor.R

/**
 * Asks the user to rate the app. "Rate now" opens the store listing and records "has_rate" in
 * "<package>_prefs", which the result screen reads so that it stops asking.
 */
class RateDialog(private val activity: Activity) {

    var icon: Drawable? = null
    var message: String? = null

    fun show() {
        AlertDialog.Builder(activity)
            .setIcon(icon)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton(R.string.cl_rate_us) { _, _ ->
                activity.getSharedPreferences("${activity.packageName}_prefs", Activity.MODE_PRIVATE)
                    .edit().putBoolean("has_rate", true).apply()
                AppUtils.openAppInStore(activity)
            }
            .setNegativeButton(R.string.cl_not_now, null)
            .show()
    }
}
