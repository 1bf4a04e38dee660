package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.i]. */
internal suspend fun maskInfoFetch(
    channelId: Int,
    handler: ResponseHandler,
    qrCode: String,
    mac: String,
) {
    // The SDK takes qrCode, mac, then channelId, unlike this function's parameter order.
    val result = suspendCancellableCoroutine<Pair<Int, Boolean>> { cont ->
        LorvaTecSDKContext.i(
            qrCode, mac, channelId,
            ResumeCallback(cont, 4),
        )
    }
    // Unlike most sibling wrappers, the second value here is a non-null Boolean.
    handler.invoke(result.first, result.second)
}
