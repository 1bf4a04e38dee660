package smb.player.session

import app.support.Logger
import app.playback.PlayerViewHolder
import app.tplink.video.DisplayView
import android.view.GestureDetector
import android.view.MotionEvent
import java.lang.ref.WeakReference
import render.ViewMode

internal class DoubleTapListener(
    private val viewRef: WeakReference<PlayerViewHolder>?,
    private val targetRef: WeakReference<DisplayView>?
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * If either reference is null or cleared, the tap is ignored but still reported as consumed.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        val activeView = viewRef?.get()
        if (activeView != null && activeView.player.handleTouchEvents) {
            val target = targetRef?.get()
            if (target != null && target.isFocused) {
                Logger.debug("SMBGLTouchHandler", "doubleClick")
                // Mapping happens only while touch handling is enabled and the display view is
                // focused.
                targetRef?.get()?.mapPoint(e.x.toInt(), e.y.toInt(), ViewMode.Default.value())
            }
        }
        return true
    }
}
