package ads

import android.app.Activity

/**
 * A loaded full-screen ad. The ads service is a stand-in that loads none, so the app never holds
 * one; only a test may hand one to [AdManager.interstitial].
 */
interface Interstitial {
    /** Shows the ad over [activity]; [onDismiss] runs once it is closed. */
    fun show(activity: Activity, onDismiss: () -> Unit)
}
