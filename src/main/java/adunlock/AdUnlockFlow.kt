package adunlock

import ads.Ads
import android.app.Activity
import android.widget.Toast
import com.ps.photoeditor.R

/**
 * Unlocks an action of [activity] with a rewarded ad: the action runs only once a reward is
 * earned. The ads service is a stand-in that has no rewarded ad, so the user is told so and the
 * request stays pending; nothing in the app grants the reward.
 */
class AdUnlockFlow(val activity: Activity) {

    /** The unlock waiting for its reward; the screen cancels it when it is destroyed. */
    var currentRequest: UnlockRequest? = null

    init {
        Ads.manager.unlockFlow = this
    }

    fun start(onRewarded: () -> Unit): UnlockRequest {
        currentRequest?.cancel()
        val request = UnlockRequest(onRewarded)
        currentRequest = request
        Toast.makeText(activity, R.string.reward_ad_unavailable, Toast.LENGTH_SHORT).show()
        return request
    }

    /** Called when the screen pauses. No rewarded ad is ever on screen, so nothing is paused. */
    fun pause() {
    }
}
