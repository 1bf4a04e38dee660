/*
 * propagate takes a future, its completer, an executor and a cancel flag, but it always throws
 * UnsupportedOperationException, so nothing is ever linked or cancelled.
 */
package app.chain

import app.future.PendingFuture
import app.resolve.Completer
import java.util.concurrent.Executor

/** Chaining of camera pipeline futures, which this app does not run. */
object FutureChain {
    fun propagate(cancel: Boolean, future: PendingFuture, completer: Completer, executor: Executor) {
        throw UnsupportedOperationException("camera pipeline futures are not part of this app")
    }
}
