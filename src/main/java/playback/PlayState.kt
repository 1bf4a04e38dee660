/*
 * Values 0 to 5 follow declaration order, and RenderModeConverter looks entries up by value.
 */
package playback

/** Play state of a render's video session and audio player; the value is the render mode the native player sets. */
enum class PlayState(val value: Int) {
    Idle(0),
    Play(1),
    Pause(2),
    Skip(3),
    Stop(4),
    StopUntilFinish(5);

    companion object
}
