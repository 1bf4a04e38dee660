package smb.player.session

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext

internal suspend fun CloudClient.fetchStreamJob(
    deviceId: String, channelID: Int
): Pair<Int, String> {
    // The parameters go after this client's own deviceId(), channelId() and streamType().
    return LorvaTecSDKContext.K(
        this.deviceId(), this.channelId(),
        this.streamType(), deviceId, channelID
    )
}
