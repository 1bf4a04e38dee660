package app.chain

import app.future.PlayerTimeoutTask
import app.resolve.Completer
import java.util.concurrent.Executor

/** Chaining of camera pipeline futures, which this app does not run. */
object FutureChain {
    fun propagate(cancel: Boolean, future: PlayerTimeoutTask, completer: Completer, executor: Executor) {
        throw UnsupportedOperationException("camera pipeline futures are not part of this app")
    }
}
