/*
 * Runnable that hands a display view to the player's current cloud session. It drops the view when
 * the view is null, when sessionId no longer matches playHandle, or when no callback is set.
 * Otherwise it attaches the view inside the session's coroutine scope.
 */
package player.view

import com.jaltatia.smbdeveplatsdk.player.LorvaTecSDKPlayer
import kotlinx.coroutines.launch
import app.support.Logger
import smb.player.session.CloudClient
import app.tplink.video.DisplayView

internal class VideoViewAddTask(@JvmField val view: DisplayView?, @JvmField val sessionId: Long, @JvmField val player: LorvaTecSDKPlayer) : Runnable {
    override fun run() {
        val view = view ?: return
        // Views posted for an earlier play session are ignored.
        if (sessionId != player.playHandle) return
        val callback = player.callback ?: return
        val session: CloudClient = callback.target
        Logger.debug(session.tag, "onVideoViewAdd $view")
        session.scope.launch { session.attachVideoView(view) }
    }
}
