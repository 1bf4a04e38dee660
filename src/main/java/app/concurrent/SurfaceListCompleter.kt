/*
 * Fails a pending result with an error and returns a Boolean outcome.
 */
package app.concurrent

/** The completer of a pending surface list (SwitchTask kind 18, which nothing posts). */
interface SurfaceListCompleter {
    fun setException(error: Throwable): Boolean
}
