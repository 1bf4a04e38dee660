/*
 * Runs one deferred player action chosen by an integer code, casting subject and payload to the
 * types that code expects. The actions restart real play, forward an event map, take a snapshot,
 * or answer a method-channel result with success or error. Each code must be paired with matching
 * subject and payload types, or the cast throws when the task runs.
 */
package imou.player

import callback.TouchCallback
import android.util.Log
import app.playback.OperationFailTask
import app.playback.PlayerView
import io.flutter.plugin.common.MethodChannel
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal
import java.io.File
import smb.player.session.ResponseObserver

/** Deferred player action; [action] selects what is done with [subject] and [payload]. */
internal class ImouActionTask(
    private val action: Int,
    private val subject: Any?,
    private val payload: Any?,
) : () -> Unit {
    /**
     * Shortcut for code 3, which sends the message as the result's success value.
     */
    constructor(result: MethodChannel.Result, message: String) : this(3, message, result)

    override fun invoke() {
        when (action) {
            0 -> {
                // Code 0 casts to imou.player.PlayerView, unlike the app.playback PlayerView
                // imported for codes 1, 2 and the default branch.
                val view = subject as imou.player.PlayerView
                val result = payload as MethodChannel.Result
                try {
                    // Real-play parameters are rebuilt from the view's current fields, and any
                    // exception while building or starting is reported as IMOU_QUALITY_FAILED.
                    val param = LCOpenSDK_ParamReal(
                        view.accessToken,
                        view.deviceId,
                        view.channelId,
                        view.psk,
                        view.playToken,
                        view.bateMode,
                        view.isOpt,
                        view.isOpenAudio,
                        view.imageSize,
                        "",
                        false
                    )
                    view.startRealPlay(param, result)
                } catch (e: Exception) {
                    Log.e("ImouPlayerView", "changeQuality failed viewId=${view.viewId}", e)
                    result.error("IMOU_QUALITY_FAILED", e.message, null)
                }
            }

            1 -> {
                val view = subject as PlayerView
                val message = payload as Map<*, *>
                view.eventSink?.success(message)
            }

            2 -> {
                val view = subject as PlayerView
                val context = view.appContext
                val result = payload as MethodChannel.Result
                try {
                    // The external cache is used when available, otherwise the internal cache. The
                    // millisecond timestamp keeps file names apart unless two captures share a
                    // millisecond.
                    val baseDir = (context.getExternalCacheDir() ?: context.getCacheDir())
                    val captureDir = File(baseDir, "tplink_capture")
                    if (!captureDir.exists()) {
                        captureDir.mkdirs()
                    }
                    val fileName = "screenshot_${System.currentTimeMillis()}.jpg"
                    val photoPath = File(captureDir, fileName).absolutePath
                    val playerManager = view.playerManager
                    if (playerManager != null) {
                        val callback = TouchCallback(9, view, result)
                        val player = playerManager.player
                        // A null player counts as a failed start and reports -1 with an empty
                        // string through the callback. After a snapshot starts, the outcome
                        // arrives later through the snapshotResult observer.
                        val snapshotStarted = if (player != null) player.takeSnapshot(photoPath) else false
                        if (!snapshotStarted) {
                            callback.onResult(-1, "")
                        } else {
                            playerManager.snapshotResult.observe(
                                ResponseObserver(photoPath, playerManager, callback)
                            )
                        }
                    } else {
                        // Without a player manager no snapshot can start; it fails as above.
                        TouchCallback(9, view, result).onResult(-1, "")
                    }
                } catch (e: Exception) {
                    // Exceptions are handed to OperationFailTask on the main thread instead of
                    // answering result here.
                    view.postToMainThread(OperationFailTask(result, e, 1))
                }
            }

            3 -> {
                val text = subject as String
                val result = payload as MethodChannel.Result
                result.success(text)
            }

            4 -> {
                val callback = subject as MethodChannel.Result?
                val message = payload as String?
                callback?.error(
                    "GET_PLAYBACK_LIST_FAILED",
                    "回放日期格式错误: $message",
                    null
                )
            }

            else -> {
                // Every other code, negatives included, forwards the map, and nothing is sent when
                // the event sink is null.
                val view = subject as PlayerView
                val map = payload as LinkedHashMap<*, *>
                view.eventSink?.success(map)
            }
        }
    }
}
