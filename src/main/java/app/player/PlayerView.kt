package app.player

import android.content.Context
import android.widget.FrameLayout
import app.future.PlayerTimeoutTask

/** A camera preview view; [pendingFuture] is its preview's pending future, if any. */
class PlayerView(context: Context) : FrameLayout(context) {
    @JvmField
    var pendingFuture: PlayerTimeoutTask? = null
}
