/*
 * Opens a talk stream at the client's current quality. On code 0 it stores the talk mode and
 * restarts talk on the player; otherwise it sends a failed talk status to the talk reporter.
 */
package smb.player.session

import stream.TalkMode
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.PlayerTalkStatus

internal suspend fun CloudClient.startTalkJob(
    talkMode: TalkMode,
    talkChannelIds: ArrayList<Int>,
    talkModuleTypes: ArrayList<Int>
) {
    val (resultCode, streamUrl) = LorvaTecSDKContext.K(
        qrCode(), mac(), channelId(), "dtspk", quality.value
    )
    if (resultCode == 0) {
        this.talkMode = talkMode
        player?.restartTalk(
            streamUrl, talkMode, deviceBean.isChannelIPC(), talkChannelIds, talkModuleTypes
        )
        // Only full duplex starts speaking right away.
        if (this.talkMode == TalkMode.FullDuplex) {
            player?.startSpeaking()
        }
    } else {
        val status = PlayerTalkStatus()
        status.status = 5
        status.finishReason = 63
        talkReporter?.onTalkStatus(status)
    }
}
