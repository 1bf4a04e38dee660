/*
 * Sends qrCode, mac, channelId, flipType and rotateType to LorvaTecSDKContext.r with a
 * ResumeStatusCallback and, once resumed, forwards the result to callback.
 */
package app.lorvatec.calls

import app.playback.ResultCallback
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun switchTypeSetCall(
	callback: ResultCallback,
	qrCode: String,
	mac: String,
	channelId: Int,
	flipType: Int,
	rotateType: Int,
) = suspendCancellableCoroutine<Any?> {
	// No cancellation handler is registered, so the SDK is not told when the coroutine is
	// cancelled.
	LorvaTecSDKContext.r(
		qrCode,
		mac,
		channelId,
		flipType,
		rotateType,
		ResumeStatusCallback(it, 8)
	)
}.also {
	// A Pair or Triple result throws ClassCastException here instead of reaching callback.
	callback(it as Int)
}
