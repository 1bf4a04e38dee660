/*
 * While the player is playing, maps the reported quality number to a StreamQuality and posts a
 * playback event. Every status is then logged and passed to the status reporter.
 */
package smb.player.session

import app.support.Logger
import stream.StreamQuality
import app.playback.PlaybackEventTask
import com.jaltatia.smbdeveplatsdk.bean.PlayerAllStatus

internal fun CloudClient.statusChangeJob(
    status: PlayerAllStatus
) {
    if (status.isPlaying) {
        // Unknown numbers fall back to HD here, while the event posted below still uses the raw
        // number.
        quality = when (status.quality) {
            StreamQuality.VGA.value -> StreamQuality.VGA
            StreamQuality.HD.value -> StreamQuality.HD
            StreamQuality.THIRD.value -> StreamQuality.THIRD
            else -> StreamQuality.HD
        }

        val reporter = statusReporter
        if (reporter != null) {
            val quality = status.quality
            val controller = reporter.controller
            controller.postToMainThread(
                PlaybackEventTask(controller, quality, 1)
            )
        }
    }

    Logger.info(tag, "onStatusChange $status")

    statusReporter?.onPlayerStatus(status)
}
