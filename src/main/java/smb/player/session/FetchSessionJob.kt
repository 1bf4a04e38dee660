package smb.player.session

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKModuleSpec

internal suspend fun CloudClient.fetchSessionJob(): Pair<Int, LorvaTecSDKModuleSpec> {
    // Unlike fetchStatusJob, this passes 0 instead of channelId() as the third argument.
    return LorvaTecSDKContext.B(
        qrCode(), mac(), 0
    )
}
