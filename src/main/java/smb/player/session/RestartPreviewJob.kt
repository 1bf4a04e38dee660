/*
 * Requests a new video stream at the given quality. Only on code 0 does it record the quality and
 * URL on the client, restart the player's preview with them and post a playback event with the
 * quality to the main thread.
 */
package smb.player.session

import app.support.Logger
import stream.StreamQuality
import app.playback.PlaybackEventTask
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext

internal suspend fun restartPreviewJob(manager: CloudClient, quality: StreamQuality) {
    val (code, url) = LorvaTecSDKContext.K(
        manager.qrCode(), manager.mac(),
        manager.channelId(), "video", quality.value
    )
    if (code == 0) {
        // Update state and reattach the new URL to the running player.
        manager.quality = quality
        manager.streamUrl = url
        Logger.debug(manager.tag, "player Manager restartPreview")
        manager.player?.startPreviewStream(
            manager.streamUrl,
            manager.streamingVersion,
            manager.relayVersion,
            manager.quality
        )
        // A disabled volume stays muted on the restarted stream by setting it to 0.
        if (!manager.volumeEnabled) {
            manager.player?.changeVolume(0f)
        }
        manager.statusReporter?.let { reporter ->
            val qualityValue = quality.value
            val controller = reporter.controller
            controller.postToMainThread(
                PlaybackEventTask(
                    controller,
                    qualityValue,
                    1
                )
            )
        }
    }
}
