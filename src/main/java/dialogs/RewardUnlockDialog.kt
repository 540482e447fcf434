package dialogs

import adunlock.AdUnlockFlow
import ads.Ads
import android.app.Activity
import android.app.AlertDialog
import com.ps.photoeditor.R

/**
 * Offers to unlock an action by watching a rewarded ad. [onUnlocked] runs only when the reward is
 * earned; [onCancel] when the user declines.
 */
class RewardUnlockDialog(activity: Activity, onCancel: () -> Unit, onUnlocked: () -> Unit) {

    val dialog: AlertDialog = AlertDialog.Builder(activity)
        .setTitle(R.string.reward_unlock_title)
        .setMessage(R.string.reward_unlock_message)
        .setPositiveButton(R.string.reward_unlock_watch) { _, _ ->
            // The screen's own unlock flow, so the screen can cancel the request it leaves behind.
            val flow = Ads.manager.unlockFlow?.takeIf { it.activity === activity }
                ?: AdUnlockFlow(activity)
            flow.start(onUnlocked)
        }
        .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
        .setOnCancelListener { onCancel() }
        .create()
}
