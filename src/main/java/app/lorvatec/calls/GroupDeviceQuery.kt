package app.lorvatec.calls

import app.playback.ListResultHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.g]. */
internal suspend fun groupDeviceQuery(
    listHandler: ListResultHandler,
    startIndex: Int,
    pageSize: Int,
    groupId: Int,
    idList: ArrayList<String>,
) {
    // Suspends until resumed; cancellation throws here and skips the handler.
    val result = suspendCancellableCoroutine<Triple<Int, Int, ArrayList<*>?>> { cont ->
        LorvaTecSDKContext.g(
            startIndex, pageSize, groupId, idList,
            ResumeCallback(cont, 3),
        )
    }
    // Both Int values and the possibly null list pass through unchanged.
    listHandler.invoke(result.first, result.second, result.third)
}
