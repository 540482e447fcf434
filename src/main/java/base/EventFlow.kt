package base

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/** One-off events from a view model to its screen: each sent value is collected once. */
class EventFlow<T> {

    private val channel = Channel<T>(Channel.BUFFERED)

    val flow: Flow<T> = channel.receiveAsFlow()

    fun send(value: T) {
        channel.trySend(value)
    }
}
