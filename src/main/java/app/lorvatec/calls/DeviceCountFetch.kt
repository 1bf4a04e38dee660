package app.lorvatec.calls

import app.playback.ListResultHandler
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Coroutine wrapper around [LorvaTecSDKContext.m]. */
internal suspend fun deviceCountFetch(
    listHandler: ListResultHandler,
    account: String,
    deviceId: String,
    count: Int,
) {
    // All three results are non-null Ints; count goes to the SDK unchecked.
    val result = suspendCancellableCoroutine<Triple<Int, Int, Int>> { cont ->
        LorvaTecSDKContext.m(
            account, deviceId, count,
            ResumeCallback(cont, 6),
        )
    }
    // Invoked only if the coroutine resumes rather than being cancelled.
    listHandler.invoke(result.first, result.second, result.third)
}
