/*
 * Wraps a MethodChannel.Result: error and notImplemented pass straight through, while success
 * starts playback from the list held on the controller. It keeps the recordings whose videoType
 * contains any requested channel. It answers false when there is no list, no player manager or no
 * match. Otherwise it queues a StartPlaybackTask on the controller's executor with the time span
 * of the matches.
 */
package app.playback

import com.jaltatia.smbdeveplatsdk.bean.PlaybackEvent
import io.flutter.plugin.common.MethodChannel

internal class PlaybackQueryCallback(
    private val controller: PlayerView,
    private val channels: List<Int>,
    private val callback: MethodChannel.Result,
    private val channelType: Int,
    private val pageSize: Int,
) : MethodChannel.Result {
    override fun notImplemented() {
        callback.notImplemented()
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        callback.error(errorCode, errorMessage, errorDetails)
    }

    override fun success(result: Any?) {
        val info = controller.playbackInfo
        val filteredVideos: List<PlaybackEvent> = if (controller.playerManager !== null) {
            val videos = info?.videos ?: ArrayList()
            val matched = ArrayList<PlaybackEvent>()
            // The loops run channel by channel, so a video matching two channels is added twice;
            // duplicates don't change the min/max range below.
            for (channel in channels.toIntArray()) {
                for (video in videos) {
                    if (video.videoType.contains(channel)) {
                        matched.add(video)
                    }
                }
            }
            matched
        } else {
            emptyList()
        }
        if (info == null || filteredVideos.isEmpty()) {
            callback.success(false)
            return
        }
        val range = if (controller.playerManager !== null) {
            val videos = filteredVideos
            if (videos.isEmpty()) {
                0L to 0L
            } else {
                var minStart = videos.first().startTime
                var maxEnd = videos.first().endTime
                for (video in videos) {
                    if (video.startTime < minStart) minStart = video.startTime
                    if (video.endTime > maxEnd) maxEnd = video.endTime
                }
                minStart to maxEnd
            }
        } else {
            null
        }
        // Each bound is scaled by 1000: a minimum start of 100 and a maximum end of 250 become
        // 100000 and 250000.
        val startTime = (range?.first ?: 0L) * 1000L
        val endTime = 1000L * (range?.second ?: 0L)
        val userId = info.userId
        controller.executor.execute(
            StartPlaybackTask(channelType, pageSize, startTime, endTime, callback, controller, userId, channels)
        )
    }
}
