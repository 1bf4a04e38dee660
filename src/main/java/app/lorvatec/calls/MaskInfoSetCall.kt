/*
 * Passes qrCode, mac, channelId and the enabled Boolean to LorvaTecSDKContext.q, suspends until
 * its ResumeCallback resumes, and then forwards the Int result to callback.
 */
package app.lorvatec.calls

import app.playback.ResultCallback
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun maskInfoSetCall(
	callback: ResultCallback,
	qrCode: String,
	mac: String,
	channelId: Int,
	enabled: Boolean,
) = suspendCancellableCoroutine<Any?> {
	LorvaTecSDKContext.q(
		qrCode,
		mac,
		channelId,
		enabled,
		ResumeCallback(it, 8)
	)
}.also {
	// Only the error-code callback yields an Int; a Pair result here throws ClassCastException.
	callback(it as Int)
}
