/*
 * Turns SDK player and talk status callbacks into events for Flutter. onPlayerStatus builds a
 * params map and picks an event first from the playing and paused flags, then from the
 * channelStatus code. Where a state is decided it updates the controller's playState, then posts
 * an ImouActionTask with the map to the main thread. While the controller is starting, waiting for
 * playback or changing quality, statuses that would report no stream, stopped or failure are
 * reported as loading instead. onTalkStatus sends a talkStatusChange event straight to the event
 * sink.
 */
package app.playback

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.PlayerAllStatus
import com.jaltatia.smbdeveplatsdk.bean.PlayerTalkStatus
import imou.player.ImouActionTask

class PlayerStatusReporter(
    @JvmField val controller: PlayerView,
) {
    fun onPlayerStatus(status: PlayerAllStatus) {
        val params = mutableMapOf<String, Any>(
            "channelStatus" to status.channelStatus,
            "loadingProgress" to status.loadingProgress.toInt(),
            "finishReason" to status.channelFinishReason,
        )
        // 起播流程尚未结束时，非播放状态都按加载中上报
        val stillLoading = controller.playbackPending || controller.isStarting || controller.qualityChanging

        // 已出流：取消起播超时并上报播放成功
        fun reportPlaySuccess() {
            // Dropping playbackPending and the pending timeout keeps the start timeout from firing
            // once the stream has begun.
            controller.playbackPending = false
            val timeoutTask = controller.timeoutTask
            if (timeoutTask != null) {
                controller.mainHandler.removeCallbacks(timeoutTask)
            }
            controller.timeoutTask = null
            controller.handlePlayStarted()
            controller.playState = 2
            params["event"] = "playSuccess"
            params["quality"] = status.quality
        }

        when {
            // The isPlaying and isPaused flags win over channelStatus; status 2 reaches the same
            // success path.
            status.isPlaying -> reportPlaySuccess()
            status.isPaused -> {
                controller.playState = 3
                params["event"] = "paused"
            }
            else -> when (status.channelStatus) {
                1 -> {
                    params["event"] = "loading"
                    params["errorCode"] = status.loadingProgress.toInt()
                }
                2 -> reportPlaySuccess()
                3 -> {
                    controller.playState = 3
                    params["event"] = "paused"
                }
                4 -> {
                    if (stillLoading) {
                        params["event"] = "loading"
                    } else {
                        params["event"] = "noStream"
                    }
                }
                6 -> {
                    if (stillLoading) {
                        params["event"] = "loading"
                    } else {
                        controller.playState = 4
                        params["event"] = "stopped"
                    }
                }
                else -> {
                    if (stillLoading) {
                        params["event"] = "loading"
                    } else {
                        controller.playState = 4
                        params["event"] = "playFail"
                        params["errorCode"] = status.channelFinishReason
                        // The SDK's finish message is looked up only when a player manager exists.
                        // Otherwise, or when the lookup returns null, the generic failure text is
                        // used.
                        params["errorMessage"] = if (controller.playerManager !== null) {
                            LorvaTecSDKContext.getPlayerFinishInfo(status.channelFinishReason) ?: "播放失败"
                        } else {
                            "播放失败"
                        }
                    }
                }
            }
        }
        controller.postToMainThread(ImouActionTask(5, controller, params))
    }

    fun onTalkStatus(talkStatus: PlayerTalkStatus) {
        // Unlisted codes map to unknown, and the raw code is always sent as errorCode.
        val statusStr = when (talkStatus.status) {
            1 -> "connecting"
            2 -> "connected"
            5 -> "failed"
            6 -> "disconnected"
            else -> "unknown"
        }
        controller.eventSink?.success(
            mapOf(
                "event" to "talkStatusChange",
                "talkStatus" to statusStr,
                "errorCode" to talkStatus.status,
            )
        )
    }
}
