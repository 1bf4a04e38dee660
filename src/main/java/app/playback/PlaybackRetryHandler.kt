/*
 * Handles the play-info result for an ensure-playback request, with retries bounded by
 * retriesLeft. Success sets session.playing and reports 0 to callback, and -10304 stops at once
 * with playing cleared. Other failures schedule a CallbackDispatchTask after 1000 ms while retries
 * remain, and otherwise report the error code. startTimeMs only feeds the elapsed time in the log.
 */
package app.playback

import android.util.Log
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKModuleSpec
import java.util.concurrent.TimeUnit

/**
 * 重试处理
 */
class PlaybackRetryHandler(
    private val startTimeMs: Long,
    private val session: PlayerView,
    private val callback: (Int) -> Unit,
    private val retriesLeft: Int,
) : Function3<Int, LorvaTecSDKModuleSpec, String, Unit> {
    override fun invoke(errorCode: Int, moduleSpec: LorvaTecSDKModuleSpec, mPlayingURL: String) {
        val elapsed = System.currentTimeMillis() - startTimeMs
        Log.d(
            session.logTag,
            "ensurePlaybackPlayInfo result errorCode=$errorCode " +
                "success=${errorCode == 0} " +
                "urlEmpty=${mPlayingURL.isEmpty()} elapsedMs=$elapsed",
        )
        // The -10304 branch comes before the retry branch, so that code ends without a retry even
        // when retries are left.
        when {
            errorCode == 0 -> {
                session.playing = true
                callback.invoke(errorCode)
            }
            // access key invalid: retrying will not help
            errorCode == -10304 -> {
                Log.d(session.logTag, "ensurePlaybackPlayInfo failed ($errorCode), access key invalid")
                session.playing = false
                callback.invoke(errorCode)
            }
            retriesLeft > 0 -> {
                Log.d(session.logTag, "ensurePlaybackPlayInfo failed ($errorCode), retrying in 1000ms, $retriesLeft left")
                // For example, with retriesLeft 2 and errorCode -1, a task runs on
                // session.executor one second later, receiving retriesLeft unchanged and the same
                // callback.
                session.executor.schedule(
                    CallbackDispatchTask(
                        session,
                        retriesLeft, callback, 0
                    ),
                    1000,
                    TimeUnit.MILLISECONDS,
                )
            }
            else -> {
                Log.d(session.logTag, "ensurePlaybackPlayInfo failed ($errorCode), no retries left")
                // playing is left as it was here, unlike in the -10304 branch.
                callback.invoke(errorCode)
            }
        }
    }
}
