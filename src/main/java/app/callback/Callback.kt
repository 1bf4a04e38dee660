/*
 * Receives either one result value or one failure from a task.
 */
package app.callback

/** Completion callback of DispatchTask kind 1, which nothing posts. */
interface Callback {
    fun onSuccess(value: Any?)

    fun onError(error: Throwable)
}
