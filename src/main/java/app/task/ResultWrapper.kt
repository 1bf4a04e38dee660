/*
 * Declares only the read-only delegate; no forwarding method is declared.
 */
package app.task

import io.flutter.plugin.common.MethodChannel.Result

/** A method result that forwards to [delegate] (SwitchTask kind 0, which nothing posts). */
interface ResultWrapper {
    val delegate: Result
}
