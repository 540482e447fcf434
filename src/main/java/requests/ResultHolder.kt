package requests

/** Holds the action waiting for the answer to a request the screen started for a result. */
class ResultHolder {

    var pending: Pending? = null

    interface Pending {
        fun onConfirmed()

        fun onCancelled()
    }
}
