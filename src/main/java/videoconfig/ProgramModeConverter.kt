/*
 * Does a linear scan of the ProgramStatus entries on each call and returns the first entry whose
 * value matches.
 */
package videoconfig

/** Maps a GL program's status value to its ProgramStatus; an unknown value is Idle. */
object ProgramModeConverter {
    @JvmStatic
    fun fromValue(value: Int): ProgramStatus = ProgramStatus.values().firstOrNull { it.value == value } ?: ProgramStatus.Idle
}
