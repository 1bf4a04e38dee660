package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.GetSdCardInfoCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Coroutine wrapper around [LorvaTecSDKContext.l]. */
internal suspend fun sdCardInfoFetch(
    channelId: Int,
    handler: ResponseHandler,
    qrCode: String,
    mac: String,
) {
    // The SDK takes qrCode, mac, then channelId, unlike this function's parameter order.
    val result = suspendCancellableCoroutine<Pair<Int, ArrayList<*>?>> { cont ->
        LorvaTecSDKContext.l(
            qrCode, mac, channelId,
            GetSdCardInfoCallback { code, list -> cont.resume(Pair(code, list)) },
        )
    }
    // Runs only after resumption; the list may be null.
    handler.invoke(result.first, result.second)
}
