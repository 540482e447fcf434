package ads

/** Told when a full-screen ad that was shown has been closed. */
interface DismissCallback {
    fun onDismiss()
}
