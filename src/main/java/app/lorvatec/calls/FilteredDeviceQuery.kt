/*
 * Suspends on an SDK device query that combines the AND and OR filter beans with offset, limit and
 * the extras map, then forwards the code, a second integer and a nullable list to listHandler.
 */
package app.lorvatec.calls

import app.playback.ListResultHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceInProAppAndParam
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceInProAppOrParam
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.f]. */
internal suspend fun filteredDeviceQuery(
    listHandler: ListResultHandler,
    offset: Int,
    limit: Int,
    andFilter: GetDeviceInProAppAndParam,
    orFilter: GetDeviceInProAppOrParam,
    extras: HashMap<String, Any>,
) {
    // This call is wired through ResumeStatusCallback rather than ResumeCallback.
    val result = suspendCancellableCoroutine<Triple<Int, Int, ArrayList<*>?>> { cont ->
        LorvaTecSDKContext.f(
            offset, limit, andFilter, orFilter, extras,
            ResumeStatusCallback(cont, 2),
        )
    }
    listHandler.invoke(result.first, result.second, result.third)
}
