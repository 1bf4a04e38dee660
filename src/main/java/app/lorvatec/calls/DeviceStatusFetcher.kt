package app.lorvatec.calls

import app.playback.ResultCallback
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun deviceStatusFetcher(
  callback: ResultCallback,
  host: String,
  token: String,
  channel: Int,
  mode: Int
) {


  // Waits until the continuation held by ResumeCallback resumes; any code, zero or not, reaches
  // callback.
  val errorCode = suspendCancellableCoroutine<Int> { continuation ->
    LorvaTecSDKContext.c(host, token, channel, mode, ResumeCallback(continuation, 1))
  }
  callback.invoke(errorCode)
}
