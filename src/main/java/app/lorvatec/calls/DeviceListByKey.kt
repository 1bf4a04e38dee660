package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.l]. */
internal suspend fun deviceListByKey(
    type: Int,
    handler: ResponseHandler,
    account: String,
    deviceId: String,
) {
    // The SDK takes account, deviceId, then type, unlike this function's parameter order.
    val result = suspendCancellableCoroutine<Pair<Int, ArrayList<*>?>> { cont ->
        LorvaTecSDKContext.l(
            account, deviceId, type,
            ResumeListener(cont, 5),
        )
    }
    // Runs only after resumption; the list may be null.
    handler.invoke(result.first, result.second)
}
