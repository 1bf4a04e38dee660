package app.lorvatec.calls

import app.playback.ListResultHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.k]. */
internal suspend fun rootRegionQuery(
    listHandler: ListResultHandler,
    start: Int,
    limit: Int,
    needDevNum: Int,
) {
    // Paging values go to the SDK unchecked, so a negative start or limit is not rejected here.
    val result = suspendCancellableCoroutine<Triple<Int, Int, ArrayList<*>?>> { cont ->
        LorvaTecSDKContext.k(
            start, limit, needDevNum,
            ResumeCallback(cont, 5),
        )
    }
    // A null list is forwarded unchanged.
    listHandler.invoke(result.first, result.second, result.third)
}
