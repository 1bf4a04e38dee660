/*
 * Scans the PlayState entries in declaration order and returns the first whose value matches, so 2
 * gives Pause.
 */
package model

import playback.PlayState

/** Maps the native render mode to its play state; an unknown mode is Idle. */
object RenderModeConverter {
    @JvmStatic
    fun fromValue(value: Int): PlayState = PlayState.values().firstOrNull { it.value == value } ?: PlayState.Idle
}
