/*
 * Gives each of the two zoom states a fixed integer value: 0 for Idle and 1 for Zoomed.
 */
package videoconfig

/** Zoom status of a GL program. */
enum class ProgramStatus(val value: Int) {
    Idle(0),
    Zoomed(1);

    companion object
}
