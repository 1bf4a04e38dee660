package app.lorvatec.calls

import app.playback.ListResultHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.k]. */
internal suspend fun deviceRangeQuery(
    listHandler: ListResultHandler,
    startIndex: Int,
    endIndex: Int,
    flags: Int,
) {
    // Range bounds go to the SDK unchecked, so an endIndex below startIndex is not rejected here.
    val result = suspendCancellableCoroutine<Triple<Int, Int, ArrayList<*>?>> { cont ->
        LorvaTecSDKContext.k(
            startIndex, endIndex, flags,
            ResumeCallback(cont, 5),
        )
    }
    // A null list is forwarded unchanged.
    listHandler.invoke(result.first, result.second, result.third)
}
