package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.i]. */
internal suspend fun deviceStatusFetch(
    type: Int,
    handler: ResponseHandler,
    account: String,
    deviceId: String,
) {
    // The SDK takes account, deviceId, then type, unlike this function's parameter order.
    val result = suspendCancellableCoroutine<Pair<Int, Boolean>> { cont ->
        LorvaTecSDKContext.i(
            account, deviceId, type,
            ResumeCallback(cont, 4),
        )
    }
    // Unlike most sibling wrappers, the second value here is a non-null Boolean.
    handler.invoke(result.first, result.second)
}
