/*
 * Handles a double tap by passing its coordinates, cut to whole pixels, to the display view's
 * mapPoint. It does this only when the player still exists and accepts touch events, and the view
 * is alive and focused.
 */
package smb.player.session

import app.support.Logger
import app.playback.PlayerViewHolder
import app.tplink.video.DisplayView
import android.view.GestureDetector
import android.view.MotionEvent
import java.lang.ref.WeakReference
import render.ViewMode

internal class DoubleTapListener(
    private val playerRef: WeakReference<PlayerViewHolder>?,
    private val viewRef: WeakReference<DisplayView>?
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val holder = playerRef?.get()
        if (holder != null && holder.player.handleTouchEvents) {
            val target = viewRef?.get()
            if (target != null && target.isFocused) {
                Logger.debug("SMBGLTouchHandler", "doubleClick")
                viewRef?.get()?.mapPoint(e.x.toInt(), e.y.toInt(), ViewMode.Default.value())
            }
        }
        // Returns true even when the tap was ignored, so the gesture counts as handled either way.
        return true
    }
}
