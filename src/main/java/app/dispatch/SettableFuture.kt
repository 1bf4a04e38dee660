/*
 * completer starts out null and is public and mutable, so any caller may replace it.
 */
package app.dispatch

import app.resolve.Completer

/** A settable future; [completer] completes it. */
class SettableFuture {
    @JvmField
    var completer: Completer? = null
}
