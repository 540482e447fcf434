package adunlock

/** One unlock waiting for its reward. */
class UnlockRequest internal constructor(private var onRewarded: (() -> Unit)?) {

    /** The reward was earned: the unlocked action runs, once. */
    fun grantReward() {
        val action = onRewarded ?: return
        onRewarded = null
        action()
    }

    /** Drops the request; a later reward unlocks nothing. */
    fun cancel() {
        onRewarded = null
    }
}
