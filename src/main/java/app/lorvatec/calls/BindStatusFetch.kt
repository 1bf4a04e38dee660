package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.GetDevicesBindStatusCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Coroutine wrapper around [LorvaTecSDKContext.h]. */
internal suspend fun bindStatusFetch(
    handler: ResponseHandler,
    macList: ArrayList<String>,
) {
    // macList goes to the SDK as is; nothing here checks for an empty list.
    val result = suspendCancellableCoroutine<Pair<Int, ArrayList<*>?>> { cont ->
        LorvaTecSDKContext.h(
            macList,
            GetDevicesBindStatusCallback { code, list -> cont.resume(Pair(code, list)) },
        )
    }
    // A null result list reaches the handler.
    handler.invoke(result.first, result.second)
}
