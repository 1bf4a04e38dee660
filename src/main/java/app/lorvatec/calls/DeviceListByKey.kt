package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.GetSdCardInfoCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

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
            GetSdCardInfoCallback { code, list -> cont.resume(Pair(code, list)) },
        )
    }
    // Runs only after resumption; the list may be null.
    handler.invoke(result.first, result.second)
}
