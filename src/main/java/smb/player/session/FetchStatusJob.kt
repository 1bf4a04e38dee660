package smb.player.session

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKModuleSpec

internal suspend fun CloudClient.fetchStatusJob(): Pair<Int, LorvaTecSDKModuleSpec> {
    // Same call as fetchSessionJob, but with this session's channelId() as the third argument.
    return LorvaTecSDKContext.B(
        qrCode(), mac(), channelId()
    )
}
