package app.lorvatec.calls

import app.playback.ListResultHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.j]. */
internal suspend fun pagedDeviceQuery(
    listHandler: ListResultHandler,
    deviceId: String,
    startIndex: Int,
    pageSize: Int,
    groupId: Int,
) {
    // Suspends until resumed; startIndex and pageSize are not checked here.
    val result = suspendCancellableCoroutine<Triple<Int, Int, ArrayList<*>?>> { cont ->
        LorvaTecSDKContext.j(
            deviceId, startIndex, pageSize, groupId,
            ResumeStatusCallback(cont, 4),
        )
    }
    // Reached only on resumption, never after cancellation. A null list is forwarded.
    listHandler.invoke(result.first, result.second, result.third)
}
