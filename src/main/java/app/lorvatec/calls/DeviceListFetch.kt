package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.h]. */
internal suspend fun deviceListFetch(
    handler: ResponseHandler,
    idList: ArrayList<*>,
) {
    // idList goes to the SDK as is; nothing here checks for an empty list.
    val result = suspendCancellableCoroutine<Pair<Int, ArrayList<*>?>> { cont ->
        LorvaTecSDKContext.h(
            idList,
            ResumeListener(cont, 3),
        )
    }
    // A null result list reaches the handler.
    handler.invoke(result.first, result.second)
}
