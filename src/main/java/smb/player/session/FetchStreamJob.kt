package smb.player.session

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext

internal suspend fun CloudClient.fetchStreamJob(
    type: String, quality: Int
): Pair<Int, String> {
    // The parameters go after this client's own qrCode(), mac() and channelId().
    return LorvaTecSDKContext.K(
        this.qrCode(), this.mac(),
        this.channelId(), type, quality
    )
}
