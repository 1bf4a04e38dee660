/*
 * There are only three phases, so other MotionEvent actions, such as cancel, have no entry.
 */
package model

/** Phase of a touch gesture on the video; the values are the MotionEvent actions. */
enum class TouchAction(val value: Int) {
    Down(0),
    Up(1),
    Move(2)
}
