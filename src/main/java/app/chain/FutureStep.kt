/*
 * apply takes any value, null included, and may return null instead of a future.
 */
package app.chain

import app.future.PendingFuture

/** One asynchronous step of a future chain: maps a value to the next future. */
interface FutureStep {
    fun apply(p0: Any?): PendingFuture?
}
