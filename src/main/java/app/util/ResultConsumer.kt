/*
 * One callback that takes any value, null included, and returns nothing.
 */
package app.util

/** Receives a camera output event (SwitchTask kind 4, which nothing posts). */
interface ResultConsumer {
    fun accept(value: Any?)
}
