/*
 * Each kind reads first and second as different types, so only that kind's methods may be called.
 * Snapshot replies are posted to the player view's main thread; touches find their render id by
 * scanning the sessions for the renderer showing this exact view.
 */
package callback

import app.playback.PlayerView
import app.playback.PreviewStartTask
import app.playback.PlayerViewHolder
import app.playback.SnapshotFinishTask
import app.tplink.video.FrameRenderer
import io.flutter.plugin.common.MethodChannel
import model.TouchAction
import renderer.RenderManagerHolder
import java.lang.ref.WeakReference

/**
 * Merged kind class. Kind 9 (view, result) answers a snapshot. Kind 19 (holder, display view
 * references) hands pans and pinches on the video to the render manager as touches of the view's
 * render.
 */
class TouchCallback(private val kind: Int, private val first: Any?, private val second: Any?) {

    /** Kind 9: a finished snapshot, code 0 with its path, or a failure. */
    fun onResult(code: Int, path: String) {
        val view = first as PlayerView
        val result = second as MethodChannel.Result
        // Only code 0 posts PreviewStartTask with the path and kind 2; any other code posts
        // SnapshotFinishTask, which gets no path.
        if (code == 0) {
            view.postToMainThread(PreviewStartTask(view, code, path, result, 2))
        } else {
            view.postToMainThread(SnapshotFinishTask(view, code, result))
        }
    }

    fun onSingleTouch(action: TouchAction, x: Int, y: Int) = touch(0, action, x, y, 0, 0)

    fun onDualTouch(action: TouchAction, x1: Int, y1: Int, x2: Int, y2: Int) = touch(1, action, x1, y1, x2, y2)

    /** Touch action 0 pans the program, 1 maps the two fingers' rectangle (pinch). */
    private fun touch(touchKind: Int, action: TouchAction, x1: Int, y1: Int, x2: Int, y2: Int) {
        // A null or cleared reference on either side, or touch handling switched off, drops the
        // touch silently.
        val holder = (first as WeakReference<*>?)?.get() as PlayerViewHolder? ?: return
        val view = (second as WeakReference<*>?)?.get() ?: return
        if (!holder.player.handleTouchEvents) return
        val manager = RenderManagerHolder.manager
        // Compares by identity across all sessions; if no renderer shows this view, nothing is
        // sent.
        val renderId = (manager.sessions.renderers as Map<*, *>).entries
            .firstOrNull { (it.value as FrameRenderer).displayView === view }?.key as Long? ?: return
        // A single touch sends x2 and y2 as 0; every touch carries the current wall-clock time in
        // milliseconds.
        manager.touchEvent(renderId, touchKind, action.value, x1, y1, x2, y2, 0, System.currentTimeMillis())
    }
}
