/*
 * Runs on the main thread to deliver a finished playback-list fetch to Flutter. On failure it
 * clears the controller's playbackInfo, emits playbackListFailed with the SDK message for the
 * stored error code, and fails the method call. On success it stores the list on the controller
 * and emits a progress event whose fetched and total counts are both the final size. It then emits
 * playbackListEmpty or playbackListReady and answers the call with the base params.
 */
package app.playback

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.PlaybackInfo
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

internal class PlaybackListResultTask(
    private val success: Boolean,
    private val controller: PlayerView,
    private val params: Map<String, Any?>,
    private val errorCodeRef: Ref.IntRef,
    private val callback: MethodChannel.Result,
    private val playbackInfo: PlaybackInfo,
) : () -> Unit {
    override fun invoke() {
        if (!success) {
            controller.playbackInfo = null
            // Each event works on its own copy of params, so the map later passed to
            // callback.success stays unchanged.
            controller.eventSink?.success(
                params.toMutableMap().apply {
                    putAll(mapOf(
                        "event" to "playbackListFailed",
                        "errorMessage" to LorvaTecSDKContext.getErrorMessage(errorCodeRef.element),
                    ))
                }
            )
            callback.error(
                "GET_PLAYBACK_LIST_FAILED",
                "获取回放列表失败: ${LorvaTecSDKContext.getErrorMessage(errorCodeRef.element)}",
                null,
            )
            return
        }
        val info = playbackInfo
        controller.playbackInfo = info
        val total = info.videos.size
        controller.eventSink?.success(
            params.toMutableMap().apply {
                putAll(mapOf(
                    "event" to "playbackListProgress",
                    "fetchedCount" to total,
                    "totalCount" to total,
                ))
            }
        )
        controller.eventSink?.success(
            params.toMutableMap().apply {
                putAll(mapOf("event" to if (info.videos.isEmpty()) "playbackListEmpty" else "playbackListReady"))
            }
        )
        callback.success(params)
    }
}
