package app.lorvatec.calls

import app.playback.ListResultHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.m]. */
internal suspend fun switchTypeFetch(
    listHandler: ListResultHandler,
    qrCode: String,
    mac: String,
    channelId: Int,
) {
    // All three results are non-null Ints; channelId goes to the SDK unchecked.
    val result = suspendCancellableCoroutine<Triple<Int, Int, Int>> { cont ->
        LorvaTecSDKContext.m(
            qrCode, mac, channelId,
            ResumeCallback(cont, 6),
        )
    }
    // Invoked only if the coroutine resumes rather than being cancelled.
    listHandler.invoke(result.first, result.second, result.third)
}
