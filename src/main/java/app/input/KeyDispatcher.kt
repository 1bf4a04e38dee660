/*
 * sendKey takes the press direction, both key codes and a timestamp.
 */
package app.input

/** Sends synthesized key events (DispatchTask kind 12, which nothing posts). */
interface KeyDispatcher {
    fun sendKey(down: Boolean, physicalKey: Long, logicalKey: Long, timestamp: Long)
}
