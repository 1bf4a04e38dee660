/*
 * Suspends on a paged SDK query built from start, limit, hasChild and deviceTypes, then passes the
 * code, a second integer and a nullable list to listHandler.
 */
package app.lorvatec.calls

import app.playback.ListResultHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.g]. */
internal suspend fun deviceListQuery(
    listHandler: ListResultHandler,
    start: Int,
    limit: Int,
    hasChild: Int,
    deviceTypes: ArrayList<String>,
) {
    // deviceTypes goes to the SDK as is.
    val result = suspendCancellableCoroutine<Triple<Int, Int, ArrayList<*>?>> { cont ->
        LorvaTecSDKContext.g(
            start, limit, hasChild, deviceTypes,
            ResumeCallback(cont, 3),
        )
    }
    listHandler.invoke(result.first, result.second, result.third)
}
