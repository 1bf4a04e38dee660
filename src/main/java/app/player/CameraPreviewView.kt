/*
 * FrameLayout with one mutable pendingFuture that stays null until set; @JvmField exposes it to
 * Java as a plain field without accessors.
 */
package app.player

import android.content.Context
import android.widget.FrameLayout
import app.future.PendingFuture

/** A camera preview view; [pendingFuture] is its preview's pending future, if any. */
class CameraPreviewView(context: Context) : FrameLayout(context) {
    @JvmField
    var pendingFuture: PendingFuture? = null
}
