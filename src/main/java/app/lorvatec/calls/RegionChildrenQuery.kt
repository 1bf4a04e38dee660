package app.lorvatec.calls

import app.playback.ListResultHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.j]. */
internal suspend fun regionChildrenQuery(
    listHandler: ListResultHandler,
    regionId: String,
    start: Int,
    limit: Int,
    needDevNum: Int,
) {
    // Suspends until resumed; start and limit are not checked here.
    val result = suspendCancellableCoroutine<Triple<Int, Int, ArrayList<*>?>> { cont ->
        LorvaTecSDKContext.j(
            regionId, start, limit, needDevNum,
            ResumeStatusCallback(cont, 4),
        )
    }
    // Reached only on resumption, never after cancellation. A null list is forwarded.
    listHandler.invoke(result.first, result.second, result.third)
}
