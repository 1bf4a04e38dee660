/*
 * closeCompleter stays null until some caller assigns it.
 */
package app.dispatch

import app.resolve.Completer

/** A camera surface output; [closeCompleter] completes its close future. */
class SurfaceOutputImpl {
    @JvmField
    var closeCompleter: Completer? = null
}
