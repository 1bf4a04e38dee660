/*
 * Handles the play-info reply for a live preview request. Both outcomes post a PreviewStartTask to
 * the main thread with the same callback. Success passes 0, the chosen StreamQuality and 1.
 * Failure sets playState to 4 and passes a playFail event map carrying the SDK's message for the
 * code.
 */
package app.playback

import android.util.Log
import stream.StreamQuality
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKModuleSpec
import io.flutter.plugin.common.MethodChannel

internal class PreviewPlayInfoHandler(
    private val session: PlayerView,
    private val qualityType: StreamQuality,
    private val callback: MethodChannel.Result,
) : Function3<Int, LorvaTecSDKModuleSpec, String, Unit> {
    override fun invoke(errorCode: Int, moduleSpec: LorvaTecSDKModuleSpec, mPlayingURL: String) {
        Log.d(session.logTag, "reqGetPlayInfo preview errorCode=$errorCode, success=${errorCode == 0}, urlEmpty=${mPlayingURL.isEmpty()}")
        if (errorCode == 0) {
            // Preview success clears playing, the opposite of the playback handlers, which set it
            // on success.
            session.playing = false
            session.postToMainThread(
                PreviewStartTask(
                    session,
                    0,
                    qualityType,
                    callback,
                    1,
                ),
            )
        } else {
            session.playState = 4
            // LorvaTecSDKContext.v maps the error code to the text placed in errorMessage.
            val errorMsg = LorvaTecSDKContext.v(errorCode)
            val errorMap = mapOf(
                "event" to "playFail",
                "errorCode" to errorCode,
                "errorMessage" to errorMsg,
            )
            session.postToMainThread(PreviewStartTask(session, errorMap, callback, errorCode))
        }
    }
}
