/*
 * Sends qrCode, mac, channelId, childMac and the new deviceName to LorvaTecSDKContext.n with a
 * ResumeStatusCallback. The Int it resumes with goes to callback.
 */
package app.lorvatec.calls

import app.playback.ResultCallback
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the SDK answers once; if the coroutine is cancelled, also never runs and the
 * callback is skipped.
 */
suspend fun deviceNameModifyCall(
	callback: ResultCallback,
	qrCode: String,
	mac: String,
	channelId: Int,
	childMac: String,
	deviceName: String,
) = suspendCancellableCoroutine<Any?> {
	// The arguments reach the SDK in the same order as this function's parameters, with callback
	// left out.
	LorvaTecSDKContext.n(
		qrCode,
		mac,
		channelId,
		childMac,
		deviceName,
		ResumeStatusCallback(it, 6)
	)
}.also {
	// Expects a bare error code; a Pair or Triple result would throw ClassCastException here.
	callback(it as Int)
}
