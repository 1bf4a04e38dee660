/*
 * Handles the SDK's play-info reply for a playback request. On errorCode 0 it marks the session as
 * playing and hands the stored time window, callback ids, quality, channel and result to
 * session.startPlayback. On any other code it posts a PlaybackFailTask with type 1 to the main
 * thread, so the failure is reported on result. moduleSpec is unused, and the URL is only logged
 * as empty or not.
 */
package app.playback

import android.util.Log
import io.flutter.plugin.common.MethodChannel
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKModuleSpec

internal class PlaybackPlayInfoHandler(
    private val channelId: Int,
    private val channelIndex: Int,
    private val startTimeMs: Long,
    private val durationMs: Long,
    private val callback: MethodChannel.Result,
    private val session: PlayerView,
    private val qualityType: Int?,
    private val callbackId: List<Int>,
) : Function3<Int, LorvaTecSDKModuleSpec, String, Unit> {
    override fun invoke(errorCode: Int, moduleSpec: LorvaTecSDKModuleSpec, mPlayingURL: String) {
        Log.d(session.logTag, "reqGetPlayInfo playback errorCode=$errorCode, success=${errorCode == 0}, urlEmpty=${mPlayingURL.isEmpty()}")
        if (errorCode == 0) {
            session.playing = true
            session.startPlayback(
                startTimeMs,
                durationMs,
                callbackId,
                qualityType,
                channelId,
                channelIndex,
                callback,
            )
        } else {
            session.postToMainThread(PlaybackFailTask(callback, errorCode, 1))
        }
    }
}
