/*
 * Suspends the caller on an SDK call that takes qrCode, mac and channelId, then passes the result
 * code and nullable device bean to handler.
 */
package app.lorvatec.calls

import app.playback.ResponseHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBean
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.e]. */
internal suspend fun deviceInfoFetch(
    channelId: Int,
    handler: ResponseHandler,
    qrCode: String,
    mac: String,
) {
    // Nothing after this runs until cont is resumed, and no timeout is set here.
    val result = suspendCancellableCoroutine<Pair<Int, LorvaTecSDKDeviceBean?>> { cont ->
        LorvaTecSDKContext.e(
            qrCode, mac, channelId,
            ResumeCallback(cont, 2),
        )
    }
    handler.invoke(result.first, result.second)
}
