/*
 * Passes qrCode, mac, channelId and cardIndex to LorvaTecSDKContext.c and suspends on a
 * ResumeCallback. Unlike the sibling calls, the continuation is typed Int, so no cast follows
 * before callback.
 */
package app.lorvatec.calls

import app.playback.ResultCallback
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun sdCardFormatCall(
  callback: ResultCallback,
  qrCode: String,
  mac: String,
  channelId: Int,
  cardIndex: Int
) {


  // Waits until the continuation held by ResumeCallback resumes; any code, zero or not, reaches
  // callback.
  val errorCode = suspendCancellableCoroutine<Int> { continuation ->
    LorvaTecSDKContext.c(qrCode, mac, channelId, cardIndex, ResumeCallback(continuation, 1))
  }
  callback.invoke(errorCode)
}
